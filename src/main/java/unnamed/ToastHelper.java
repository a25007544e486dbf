package unnamed;

/**
 * Helper to safely push a Toast message onto UI thread
 */
public final class ToastHelper {
    @Deprecated
    public static void showToast(final String message) {
        // Posting to the main handler lets callers show a toast from any thread.
        MainHandlerHolder.getHandler().post(new ToastMessageTask(message));
    }

    public static void showToast(final int message) {
        MainHandlerHolder.getHandler().post(new ToastResourceTask(message));
    }
}
