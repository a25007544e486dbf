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
            // new Handler() binds to the looper of the calling thread, so the first call decides
            // which thread every posted task runs on.
            handler = new Handler();
        }

        return handler;
    }
}
