/*
 * Handles the FAQ reply by logging it and posting the whole response JSON, unparsed, as a FAQ
 * CSNSystemEvent. Failures go to SystemManager.handleFailure as SYSTEM_FAQ.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNSystemEvent;

import org.apache.http.Header;
import org.json.JSONObject;

// handles the system faq response
public final class SystemFaqHandler
        extends JsonHttpResponseHandler {
    
    /**
     * Manager used only to route failures; successes go straight to the event bus.
     */
    final SystemManager system;
    
    public SystemFaqHandler(SystemManager system) {
        this.system = system;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        system.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.SYSTEM_FAQ, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(SystemManager.TAG, "<<<fqa: ", response.toString());
            // No field is read here, so whatever JSON object the server returns reaches
            // subscribers as is, and they must check its contents.
            CSNSystemEvent event = new CSNSystemEvent(CSNSystemEvent.CSNSystemEventType.FAQ, response);
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        }
    }
}
