package unnamed;

public final class ErrorLog {
	/**
	 * Logs the exception together with the stack frame of whoever called this method.
	 */
	public static void logException(Throwable th) {
		// index 3 is the caller of logException
		StackTraceElement e = Thread.currentThread().getStackTrace()[3];
		LogUtil.logError(new String[] { th.toString(), " @ ", e.toString() });
	}
}
