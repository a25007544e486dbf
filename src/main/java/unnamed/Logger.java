/*
 * Wraps android.util.Log with one level threshold fixed when the class loads: verbose and up for
 * debuggable builds, errors only otherwise. The part-joining methods concatenate a fixed number of
 * leading parts before logging.
 */
package unnamed;

import android.util.Log;

/**
 * simple log configuration for Android
 */
public final class Logger {

	private static final String tag = Logger.class.getSimpleName();

	/**
	 * Android's levels rise from VERBOSE (2) to ERROR (6); a message is written when its level is
	 * at least this value.
	 */
	private static int logLevel = (AppUtils.isDebuggable()) ? Log.VERBOSE : Log.ERROR;

	public static void logError(final String message) {
		error("CSN", message);
	}

	public static void debug(final String tag, final String message) {
		if (Log.DEBUG >= logLevel) {
			Log.d(tag, message);
		}
	}

	public static void error(final String tag, final String message) {
		if (Log.ERROR >= logLevel) {
			Log.e(tag, message);
		}
	}

	public static void verbose(final String tag, final String message) {
		if (Log.VERBOSE >= logLevel) {
			Log.v(tag, message);
		}
	}

	public static void debugParts(final String tag, final String... parts) {
		// Exactly the first four parts are joined; fewer than four throws
		// ArrayIndexOutOfBoundsException and extra parts are dropped. warn and verboseParts take
		// two parts, and errorParts takes three.
		debug(tag, buildString(parts, 4));
	}

	public static void info(final String tag, final String... parts) {
		// The message is built even when INFO is below the threshold and nothing is written.
		String message = buildString(parts, parts.length);
		if (Log.INFO >= logLevel) {
			Log.i(tag, message);
		}
	}

	public static void warn(final String tag, final String... parts) {
		String message = buildString(parts, 2);
		if (Log.WARN >= logLevel) {
			Log.w(tag, message);
		}
	}

	public static void errorParts(final String tag, final String... parts) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			builder.append(parts[i]);
		}
		error(tag, builder.toString());
	}

	private static String buildString(final String[] parts, final int limit) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			builder.append(parts[i]);
		}
		return builder.toString();
	}

	public static void verboseParts(final String tag, final String... parts) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			builder.append(parts[i]);
		}
		verbose(tag, builder.toString());
	}
}
