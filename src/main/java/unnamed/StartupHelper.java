package unnamed;

import android.content.Context;

/**
 * Startup settings of the application: the context and the start mode chosen in
 * CSNApplication.onCreate. Nothing in the app reads them back.
 */
public final class StartupHelper {

    public static final int MODE_DEFAULT = 0;

    private static Context context;
    private static int mode = MODE_DEFAULT;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }
}
