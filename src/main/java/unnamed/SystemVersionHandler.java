/*
 * Handles the version reply by logging it and passing the raw response JSON to subscribers as a
 * VERSION CSNSystemEvent. Failures go to SystemManager.handleFailure as SYSTEM_VERSION.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNSystemEvent;

import org.apache.http.Header;
import org.json.JSONObject;

// handles the system version response
public final class SystemVersionHandler
        extends JsonHttpResponseHandler {
    
    /**
     * Manager used only to route failed requests.
     */
    final SystemManager system;
    
    public SystemVersionHandler(SystemManager system) {
        this.system = system;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        system.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.SYSTEM_VERSION, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(SystemManager.TAG, "<<<version: ", response.toString());
            // The whole response object becomes the payload, so checking which fields exist is
            // left to whoever handles the event.
            CSNSystemEvent event = new CSNSystemEvent(CSNSystemEvent.CSNSystemEventType.VERSION, response);
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        }
    }
}
