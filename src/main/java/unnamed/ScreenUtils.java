/*
 * Caches the default display's metrics in a static field, filled by initMetrics or by the first
 * getScreenHeight call. Later calls return the height measured then, without measuring again.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public final class ScreenUtils {
    public static DisplayMetrics displayMetrics;

    public static void initMetrics(Activity activity) {
        displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    public static int getScreenHeight(Activity activity) {
        if (displayMetrics == null) {
            initMetrics(activity);
        }
        return displayMetrics.heightPixels;
    }
}
