/*
 * Static helpers over the single SharedPreferences held in prefs, which must be assigned before
 * any call that uses it. Missing keys read as "" or 0, and callers such as DeviceInfo treat those
 * values as not yet cached. Each write creates an editor and commits synchronously, ignoring the
 * returned success flag.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

public final class PrefsStore {
	private static final String PREF_KEY_UDID = "pref.device.udid.key";
	static final String PREF_KEY_SCREEN_WIDTH = "pref.screen.width";
	static final String PREF_KEY_SCREEN_HEIGHT = "pref.screen.height";
	private static final String PREF_KEY_ROLE_ID = "pref.roleid.key";

	private static final String PREF_KEY_MAC = "pref.device.mac.key";

	private static final String PREF_KEY_IDFA = "pref.device.idfa.key";

	/**
	 * A public, mutable field that every typed getter and setter here reads.
	 */
	public static SharedPreferences prefs;

	public static String getUdid() {
		return getString(prefs, PREF_KEY_UDID, "");
	}


	public static String getMac() {
		return getString(prefs, PREF_KEY_MAC, "");
	}

	public static void setMac(String mac) {
		putString(prefs, PREF_KEY_MAC, mac);
	}

	public static int getScreenWidth() {
		return getInt(prefs, PREF_KEY_SCREEN_WIDTH);
	}

	public static int getScreenHeight() {
		return getInt(prefs, PREF_KEY_SCREEN_HEIGHT);
	}

	public static String getIdfa() {
		return getString(prefs, PREF_KEY_IDFA, "");
	}

	public static long getLong(SharedPreferences pref, String key) {
		return pref.getLong(key, 0);
	}

	public static void putLong(SharedPreferences pref, String key, long value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	private static int getInt(SharedPreferences pref, String key) {
		return pref.getInt(key, 0);
	}

	static void putInt(SharedPreferences pref, String key, int value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static String getString(SharedPreferences pref, String key,
			String defValue) {
		return pref.getString(key, defValue);
	}

	public static void putString(SharedPreferences pref, String key, String value) {
		// Logs the preferences object and a separate editor before creating the editor used for
		// the write.
		Log.d("DEGA_SDK", "pref:" + pref);
		Log.d("DEGA_SDK", "edit:" + pref.edit());

		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void setRoleId(String id) {
		putString(prefs, PREF_KEY_ROLE_ID, id);
	}

}
