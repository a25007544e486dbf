/*
 * Handles the reply to a receive-messages request. Failures post an IM_RECEIVE failure event. On
 * success the "ims" array is parsed into HBIM beans, each is wrapped in a CSNMessage, and the list
 * is posted as one RECEIVE IM event.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNIMEvent;
import com.netease.csn.http.bean.HBIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class MessageReceiveHandler extends JsonHttpResponseHandler {

    final MessageApi api;

    MessageReceiveHandler(MessageApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        api.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.IM_RECEIVE, statusCode,
                throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(MessageApi.TAG, "<<<receive: ", response.toString());
            // A missing "ims" key or a malformed array is only reported, so listeners get no event
            // for that reply; an empty array still posts an empty list.
            List<HBIM> hbIMs = api.getGson().fromJson(response.getString("ims"),
                    new MessageListTypeToken(this).getType());
            List<CSNMessage> messages = new ArrayList<CSNMessage>();
            for (HBIM hbIM : hbIMs) {
                messages.add(new CSNMessage(hbIM));
            }
            EventBusHolder.getInstance().post(
                    new CSNIMEvent(CSNIMEvent.CSNIMEventType.RECEIVE, messages));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
