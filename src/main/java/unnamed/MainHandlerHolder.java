package unnamed;

import android.os.Handler;

/**
 * Handler holder singleton.
 * 
 */
public final class MainHandlerHolder {
    /** Handler. **/
    private static Handler handler;

    /**
     * Get a instance of Handler.
     * 
     * @return Main handler.
     */
    public static Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper whichever thread calls first.
            handler = new Handler(android.os.Looper.getMainLooper());
        }

        return handler;
    }
}
