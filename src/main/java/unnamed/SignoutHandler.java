/*
 * Adds one step to the shared result handling for sign-out: after a successful reply it calls
 * findMe on the same DataManager.
 */
package unnamed;

import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNHttpFailedEvent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles a sign-out reply, then asks the server for this device's account.
 */
public final class SignoutHandler extends AccountResultHandler {

    public SignoutHandler(DataManager api) {
        super(api, CSNAccountEvent.CSNAccountEventType.SIGNOUT,
                CSNHttpFailedEvent.CSNHttpFailedEventType.ACCOUNT_SIGNOUT);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The superclass handling runs first; only then is the device's account requested.
        super.onSuccess(statusCode, headers, response);
        api.findMe();
    }

}
