/*
 * Turns a JSON reply from the async HTTP client into a CSNAccountEvent of the type given at
 * construction and posts it on the shared event bus. Failures go to DataManager.handleFailure with
 * the failed-event type. onFailure is final, so subclasses change only how a success is read.
 */
package unnamed;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNHttpFailedEvent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles an account reply that only reports whether the server succeeded ("succeed"). The other
 * account handlers build on it.
 */
public class AccountResultHandler extends JsonHttpResponseHandler {

    /**
     * Package-visible, so subclasses such as AccountUserHandler use the same API, event type and
     * failure type.
     */
    final DataManager api;
    final CSNAccountEvent.CSNAccountEventType eventType;
    final CSNHttpFailedEvent.CSNHttpFailedEventType failedType;

    public AccountResultHandler(DataManager api, CSNAccountEvent.CSNAccountEventType eventType,
            CSNHttpFailedEvent.CSNHttpFailedEventType failedType) {
        this.api = api;
        this.eventType = eventType;
        this.failedType = failedType;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        // Passes the status code, throwable and error body on as they arrived.
        api.handleFailure(failedType, statusCode, throwable, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.info(DataManager.TAG, "<<<" + eventType + ": ", response.toString());
        // optString renders a JSON boolean as "true" or "false"; anything else counts as false.
        EventBusHolder.getInstance().post(
                new CSNAccountEvent(eventType, response.optString("succeed").equals("true")));
    }

}
