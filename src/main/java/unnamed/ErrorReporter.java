package unnamed;

/**
 * error reporter helper
 */
public class ErrorReporter {

    private static final String tag = ErrorReporter.class.getSimpleName();

    public static void report(final Throwable error) {
        // index 3 is the frame of the code that called report()
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        // Logged locally first, then the upload is posted to the main-thread handler.
        Logger.errorParts(tag, new String[] {
                error.toString(), " @ ", element.toString()
        });
        MainHandlerHolder.getHandler().post(new ErrorReportTask(error, element));
    }
}
