/*
 * Every account call builds its RequestParams, logs them under TAG and hands them to postRequest
 * with a fixed /s/account/ path and a handler bound to one success type and one failure type.
 * login, findMe, fetchUser and updateProfile use AccountUserHandler, while saveSettings, setAppKey
 * and blameUser use AccountResultHandler. logout is the only chained call: its SignoutHandler
 * calls findMe on this same instance after a successful reply.
 */
package unnamed;

import com.loopj.android.http.RequestParams;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNSettings;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent.CSNAccountEventType;
import com.netease.csn.event.CSNHttpFailedEvent.CSNHttpFailedEventType;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Client for account requests. Each call posts to a path and leaves the outcome to its handler,
 * which posts a CSNAccountEvent.
 */
public class DataManager extends ApiClient {

    public static final String TAG = DataManager.class.getSimpleName();

    /**
     * Lazily creates the one shared instance on the first call and returns that instance
     * afterwards; the null check is not synchronized.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }

        return instance;
    }

    /**
     * Signs in with the user's saved login name and password.
     */
    public final void login(CSNUser user) {
        RequestParams params = new RequestParams();
        params.put("loginName", user.getLoginName());
        params.put("password", user.getPassword());
        Logger.info(TAG, ">>>signin: ", params.toString());
        postRequest("/s/account/signin/", params, new AccountUserHandler(this,
                CSNAccountEventType.SIGNIN, CSNHttpFailedEventType.ACCOUNT_SIGNIN));
    }

    /**
     * Signs out; the reply then asks the server who this device belongs to (FIND_ME).
     */
    public final void logout() {
        // The flag is cleared at the moment the call is made, before any reply arrives.
        CSNApplication.getInstance().loggedIn = false;
        Logger.info(TAG, ">>>signout: null");
        // No parameters are sent; the handler is given this instance so that its success path can
        // call findMe.
        postRequest("/s/account/signout/", null, new SignoutHandler(this));
    }

    /**
     * Asks for the account of this device. FIND_ME carries that user, or null when there is none.
     */
    public final void findMe() {
        RequestParams params = new RequestParams();
        // The device id held by CSNApplication is the only key sent for this lookup.
        params.put("deviceId", CSNApplication.getInstance().getAppDeviceId());
        Logger.info(TAG, ">>>findMe: ", params.toString());
        postRequest("/s/account/find-me/", params, new AccountUserHandler(this,
                CSNAccountEventType.FIND_ME, CSNHttpFailedEventType.ACCOUNT_FIND_ME));
    }

    /**
     * Looks up an account by the user id of the given user; the reply is reported as FIND_USER, or
     * ACCOUNT_FIND_USER on failure.
     */
    public final void fetchUser(CSNUser user) {
        RequestParams params = new RequestParams();
        params.put("userId", user.getUserId());
        Logger.info(TAG, ">>>findUser: ", params.toString());
        postRequest("/s/account/find-user/", params, new AccountUserHandler(this,
                CSNAccountEventType.FIND_USER, CSNHttpFailedEventType.ACCOUNT_FIND_USER));
    }

    /**
     * Sends the four push switches as 0/1.
     */
    public final void saveSettings(CSNSettings settings) {
        RequestParams params = new RequestParams();
        // Each boolean becomes 1 or 0; for example, comment pushes on and IM pushes off send
        // comment=1 and im=0.
        params.put("comment", settings.isPushComment() ? 1 : 0);
        params.put("noteTop", settings.isPushNoteTop() ? 1 : 0);
        params.put("noteGrade", settings.isPushNoteGrade() ? 1 : 0);
        params.put("im", settings.isPushIm() ? 1 : 0);
        Logger.info(TAG, ">>>updateSettings: ", params.toString());
        postRequest("/s/account/update-settings/", params, new AccountResultHandler(this,
                CSNAccountEventType.UPDATE_SETTINGS, CSNHttpFailedEventType.ACCOUNT_UPDATE_SETTINGS));
    }

    /**
     * Sends the push user id, so the server can push to this device.
     */
    public final void setAppKey(String appKey) {
        RequestParams params = new RequestParams();
        params.put("appKey", appKey);
        Logger.info(TAG, ">>>updateToken: ", params.toString());
        // The result is reported as UPDATE_TOKEN, or ACCOUNT_UPDATE_TOKEN on failure.
        postRequest("/s/account/update-token/", params, new AccountResultHandler(this,
                CSNAccountEventType.UPDATE_TOKEN, CSNHttpFailedEventType.ACCOUNT_UPDATE_TOKEN));
    }

    /**
     * Changes the nickname and/or the avatar; either may be null. A built-in avatar ("d_N") is
     * sent by name, any other avatar path is uploaded as a JPEG file.
     */
    public final void updateProfile(String nickname, String avatarPath) {
        RequestParams params = new RequestParams();
        // A null nickname is simply left out, so a call that only changes the avatar sends no
        // nickname field.
        if (nickname != null) {
            params.put("nickname", nickname);
        }
        try {
            // CSNUser.isBuildInAvatar picks the case: a built-in name goes as a plain
            // builtinAvatar value. With both arguments null, the request is still posted with no
            // fields.
            if (avatarPath != null && CSNUser.isBuildInAvatar(avatarPath)) {
                params.put("builtinAvatar", avatarPath);
            } else if (avatarPath != null) {
                // Any other non-null path is attached as a file with the image/jpeg type, whatever
                // the file's real format.
                params.put("avatar", new File(avatarPath), "image/jpeg");
            }
        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
        }
        Logger.info(TAG, ">>>updateProfile: ", params.toString());
        postRequest("/s/account/update-profile/", params, new AccountUserHandler(this,
                CSNAccountEventType.UPDATE_PROFILE, CSNHttpFailedEventType.ACCOUNT_UPDATE_PROFILE));
    }

    /**
     * Sends the user's id and blameType exactly as given; the value is not checked here.
     */
    public final void blameUser(CSNUser user, int blameType) {
        RequestParams params = new RequestParams();
        params.put("userId", user.getUserId());
        params.put("blameType", blameType);
        Logger.info(TAG, ">>>blame: ", params.toString());
        postRequest("/s/account/blame/", params, new AccountResultHandler(this,
                CSNAccountEventType.BLAME, CSNHttpFailedEventType.ACCOUNT_BLAME));
    }

    /**
     * Shared instance, null until the first getInstance call.
     */
    private static DataManager instance;

}
