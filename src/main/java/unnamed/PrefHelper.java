/*
 * Static wrapper around one private SharedPreferences file. It holds device and account ids, saved
 * login details, version and guide flags, push and password settings, sync times, location and
 * per-note times. init must run first: every accessor reads the static prefs field and throws
 * NullPointerException while it is null. Each setter writes with commit, which saves to disk
 * before returning. Each getter returns a fixed default for a key that has never been written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNUser;

public class PrefHelper {

    private final static String TAG = PrefHelper.class.getSimpleName();

    /**
     * Assigned only by init and shared by every accessor below.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("_com_netease_csn_pref", Context.MODE_PRIVATE);
    }

    public static String getDeviceId() {
        return getStringPref("pref.deviceid", "");
    }

    public static void setDeviceId(String deviceId) {
        putStringPref("pref.deviceid", deviceId);
    }

    public static void saveUserLogin(CSNUser user) {
        // Writes name and password under two keys with separate commits. Until then, both getters
        // return empty strings.
        putStringPref("pref.user_login_name", user.getLoginName());
        putStringPref("pref.user_login_password", user.getPassword());
    }

    public static int getAccountId() {
        // Returns -1 when no account id has been stored.
        return prefs.getInt("pref.accountid", -1);
    }

    public static void setAccountId(int accountId) {
        prefs.edit().putInt("pref.accountid", accountId).commit();
    }

    public static String getUserLoginName() {
        return getStringPref("pref.user_login_name", "");
    }

    public static String getUserLoginPassword() {
        return getStringPref("pref.user_login_password", "");
    }

    public static void setGuideVersion(String version) {
        putStringPref("pref.guide_version", version);
    }

    public static String getGuideVersion() {
        return getStringPref("pref.guide_version", "");
    }

    public static void setNewVersion(String newVersion) {
        putStringPref("pref.new_version", newVersion);
    }

    public static String getNewVersion() {
        // With nothing stored, the running app's own version name is returned instead of an empty
        // string.
        return getStringPref("pref.new_version", AppUtils.getAppVersionName());
    }

    public static void setVersionDetail(String versionDetail) {
        putStringPref("pref.version_detail", versionDetail);
    }

    public static String getVersionDetail() {
        return getStringPref("pref.version_detail", "");
    }

    public static void setVersionLastShow(long versionLastShow) {
        putLongPref("pref.version_last_show", versionLastShow);
    }

    public static long getVersionLastShow() {
        return getLongPref("pref.version_last_show");
    }

    public static void setNoteTopUpdateTime(long updateTime, CSNNote.CSNNoteType noteType) {
        // One key per note type: the string form of noteType is appended, so each type keeps its
        // own time.
        putLongPref("pref.note_top_update_time_" + noteType, updateTime);
    }

    public static boolean isUsePassword() {
        // The flag and the password string are separate keys, so turning the flag off leaves any
        // stored password in place.
        return getBooleanPref("settings.use_password", false);
    }

    public static void setUsePassword(boolean use) {
        putBooleanPref("settings.use_password", use);
    }

    public static boolean isPushComment() {
        // The push options default to on, while the password flag defaults to off.
        return getBooleanPref("settings.push_comment", true);
    }

    public static void setPushComment(boolean push) {
        putBooleanPref("settings.push_comment", push);
    }

    public static boolean isPushUpgrade() {
        return getBooleanPref("settings.push_upgrade", true);
    }

    public static void setPushUpgrade(boolean push) {
        putBooleanPref("settings.push_upgrade", push);
    }

    public static boolean isPushTop() {
        return getBooleanPref("settings.push_top", true);
    }

    public static void setPushTop(boolean push) {
        putBooleanPref("settings.push_top", push);
    }

    public static boolean isPushIm() {
        return getBooleanPref("settings.push_im", true);
    }

    public static void setPushIm(boolean push) {
        putBooleanPref("settings.push_im", push);
    }

    public static String getPassword() {
        return getStringPref("settings.password", "");
    }

    public static void setPassword(String password) {
        putStringPref("settings.password", password);
    }

    public static void setQaUpdateTime(long qaUpdateTime) {
        putLongPref("pref.qa_update_time", qaUpdateTime);
    }

    public static long getQaUpdateTime() {
        return getLongPref("pref.qa_update_time");
    }

    public static void setNewStatus(boolean newStatus) {
        putBooleanPref("pref.new_status", newStatus);
    }

    public static boolean isNewStatus() {
        return getBooleanPref("pref.new_status", false);
    }

    public static void setHttpCache(String cache) {
        putStringPref("pref.http_cache", cache);
    }

    public static String getHttpCache() {
        // An unset cache reads as "[]" rather than as an empty string.
        return getStringPref("pref.http_cache", "[]");
    }

    public static void setTimeSyncTimestamp(long time) {
        putLongPref("pref.time_sync_timestamp", time);
    }

    public static long getTimeSyncTimestamp() {
        return getLongPref("pref.time_sync_timestamp");
    }

    public static void setTimeSyncElapseTime(long time) {
        putLongPref("pref.time_sync_elapsetime", time);
    }

    public static long getTimeSyncElapseTime() {
        return getLongPref("pref.time_sync_elapsetime");
    }

    public static void setLocationLongitude(float lng) {
        putFloatPref("pref.location_longitude", lng);
    }

    public static float getLocationLongitude() {
        // An unset longitude reads as 10000.0f, while an unset latitude reads as 0.0f.
        return getFloatPref("pref.location_longitude", 10000.0f);
    }

    public static void setLocationLatitude(float lat) {
        // Getter and setter share this exact key; changing it in only one of them would make
        // stored latitudes unreadable.
        putFloatPref("pref.lcoation_latitude", lat);
    }

    public static float getLocationLatitude() {
        return getFloatPref("pref.lcoation_latitude", 0.0f);
    }

    public static void markNewbieGuideNoteboxShown() {
        // The guide and recovery flags are only ever set to true in this class, and nothing here
        // clears them.
        putBooleanPref("pref.newbie_guide_notebox", true);
    }

    public static boolean isNewbieGuideNoteboxShown() {
        return getBooleanPref("pref.newbie_guide_notebox", false);
    }

    public static void markNewbieGuidePublishShown() {
        putBooleanPref("pref.newbie_guide_publish", true);
    }

    public static boolean isNewbieGuidePublishShown() {
        return getBooleanPref("pref.newbie_guide_publish", false);
    }

    public static boolean isDataRecoveryFinished() {
        return getBooleanPref("pref.data_recovery_finished", false);
    }

    public static void markDataRecoveryFinished() {
        putBooleanPref("pref.data_recovery_finished", true);
        // Later sign-ins in this process are no longer a recovery.
        CSNApplication.recoveringData = false;
    }

    public static boolean isNewInstall() {
        // Reads true until markNotNewInstall has written false.
        return getBooleanPref("pref.new_install", true);
    }

    public static void markNotNewInstall() {
        putBooleanPref("pref.new_install", false);
    }

    public static long getNotePublishTime(int localId) {
        // Keys are per note, so localId 7 uses "pref.note_publish_time_7", and an id never written
        // reads as 0.
        return getLongPref("pref.note_publish_time_" + localId);
    }

    public static void setNotePublishTime(int localId, long time) {
        putLongPref("pref.note_publish_time_" + localId, time);
    }

    private static float getFloatPref(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    private static void putFloatPref(String key, float value) {
        prefs.edit().putFloat(key, value).commit();
    }

    private static long getLongPref(String key) {
        // Every long value defaults to 0 when absent, so a missing key cannot be told apart from a
        // stored 0.
        return prefs.getLong(key, 0);
    }

    private static void putLongPref(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    private static String getStringPref(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    private static void putStringPref(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    private static boolean getBooleanPref(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private static void putBooleanPref(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
