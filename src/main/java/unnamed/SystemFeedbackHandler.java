/*
 * Handles the feedback reply by posting a FEEDBACK CSNSystemEvent whose flag is true only when the
 * "succeed" field reads "true". Failures go to SystemManager.handleFailure as SYSTEM_FEEDBACK.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNSystemEvent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// handles the system feedback response
public final class SystemFeedbackHandler
        extends JsonHttpResponseHandler {
    
    /**
     * Manager used only for routing failed requests.
     */
    final SystemManager system;
    
    public SystemFeedbackHandler(SystemManager system) {
        this.system = system;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        system.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.SYSTEM_FEEDBACK, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            try {
                Logger.info(SystemManager.TAG, "<<<feedback: ", response.toString());
                CSNSystemEvent event = new CSNSystemEvent(CSNSystemEvent.CSNSystemEventType.FEEDBACK,
                        response.getString("succeed").equals("true"));
                EventBusHolder.getInstance().post(event);
            } catch (JSONException e) {
                // The inner catch handles a missing "succeed" key; only the error is reported, and
                // no event is posted.
                ErrorReporter.report(e);
            }
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        }
    }
}
