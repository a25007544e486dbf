/*
 * init and setMode are empty, so calling them in any order, or not at all, has no effect.
 */
package unnamed;

import android.content.Context;

/**
 * Startup settings of the application: the context and the start mode chosen in
 * CSNApplication.onCreate. Nothing in the app reads them back, so nothing is kept.
 */
public final class StartupHelper {

    public static final int MODE_DEFAULT = 0;

    public static void init(Context ctx) {
    }

    public static void setMode(int newMode) {
    }
}
