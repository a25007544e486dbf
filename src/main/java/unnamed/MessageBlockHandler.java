/*
 * Handles the reply to a block request. Failures post an IM_BLOCK failure event, and success posts
 * a BLOCK IM event carrying whether the server's "succeed" field reads as the text true.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNIMEvent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBlockHandler extends JsonHttpResponseHandler {

    final MessageApi api;

    public MessageBlockHandler(MessageApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        api.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.IM_BLOCK, statusCode,
                throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(MessageApi.TAG, "<<<block: ", response.toString());
            // getString returns the value as text, so a JSON boolean true becomes "true" and
            // compares equal; a missing "succeed" key throws JSONException, which is only
            // reported, and no event is posted.
            EventBusHolder.getInstance().post(
                    new CSNIMEvent(CSNIMEvent.CSNIMEventType.BLOCK,
                            response.getString("succeed").equals("true")));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
