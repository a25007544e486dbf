/*
 * Handles the reply to sending a text and holds the message being sent. On failure the message is
 * marked SEND_FAILED and saved to the database before the IM_SEND_TEXT failure event is posted. On
 * success the send time from the server's "im" object is set on the message, and the message is
 * posted as a SEND_TEXT IM event.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNIMEvent;
import com.netease.csn.http.bean.HBIM;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class MessageSendHandler extends JsonHttpResponseHandler {
    
    final MessageApi api;
    final CSNMessage message;

    MessageSendHandler(MessageApi api, CSNMessage message) {
        this.api = api;
        this.message = message;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        // The state is stored before the failure event goes out, so the database already holds
        // SEND_FAILED when listeners receive the event.
        message.setMessageState(CSNMessage.CSNMessageState.SEND_FAILED);
        DatabaseManager.updateMessage(message);
        api.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.IM_SEND_TEXT, statusCode,
                throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(MessageApi.TAG, "<<<sendText: ", response.toString());
            HBIM hbIM = api.getGson().fromJson(response.getString("im"), HBIM.class);
            // On success only the send time changes on the object; the message state is left as it
            // was and nothing is written to the database here.
            message.setSendTime(hbIM.getSendTime());
            EventBusHolder.getInstance().post(
                    new CSNIMEvent(CSNIMEvent.CSNIMEventType.SEND_TEXT, message));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
