/*
 * Joins message pieces with no separator and logs them under the tag DEGA_SDK, at debug or error
 * level.
 */
package unnamed;

import android.util.Log;

public final class LogUtil {
	public static void logDebug(String[] msgs) {
		StringBuilder sb = new StringBuilder();
		for (String msg : msgs) {
			sb.append(msg);
		}
		Log.d("DEGA_SDK", sb.toString());
	}

	public static void logError(String[] msgs) {
		StringBuilder sb = new StringBuilder();
		for (String msg : msgs) {
			sb.append(msg);
		}
		Log.e("DEGA_SDK", sb.toString());
	}

}
