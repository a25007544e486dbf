/*
 * Reads a successful account reply that may carry a user. The user JSON is parsed into an HBUser
 * with DataManager's Gson, wrapped in a CSNUser and posted as a CSNAccountEvent of the handler's
 * type. Failure handling is inherited unchanged.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.http.bean.HBUser;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles an account reply that carries a user. A reply without "user" posts a null user (FIND_ME
 * for an unknown device). A "serverTime" in the reply syncs the server clock.
 */
public class AccountUserHandler extends AccountResultHandler {

    public AccountUserHandler(DataManager api, CSNAccountEvent.CSNAccountEventType eventType,
            CSNHttpFailedEvent.CSNHttpFailedEventType failedType) {
        super(api, eventType, failedType);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(DataManager.TAG, "<<<" + eventType + ": ", response.toString());
            // The clock is set before the event is posted, so subscribers already see the server
            // time.
            if (response.has("serverTime")) {
                ServerTimeFormatter.setServerTime(response.getLong("serverTime"));
            }
            CSNUser user = null;
            if (response.has("user")) {
                // The user object is taken out as a JSON string and parsed again by Gson into
                // HBUser.
                user = new CSNUser(api.getGson().fromJson(response.getString("user"), HBUser.class));
            }
            EventBusHolder.getInstance().post(new CSNAccountEvent(eventType, user));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
