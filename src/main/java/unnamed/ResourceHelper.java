/*
 * Reads app resources through the application instance, so callers without a Context can fetch
 * strings, drawables, colors, dimensions and string arrays by id. An unknown id throws
 * Resources.NotFoundException.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.netease.csn.app.CSNApplication;

public final class ResourceHelper {

    public static String getString(final int id) {
        return CSNApplication.getInstance().getResources().getString(id);
    }

    public static Drawable getDrawable(final int id) {
        return CSNApplication.getInstance().getResources().getDrawable(id);
    }

    public static int getColor(final int id) {
        return CSNApplication.getInstance().getResources().getColor(id);
    }

    public static float getDimension(final int id) {
        return CSNApplication.getInstance().getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(final int id) {
        // Unlike getDimension, this rounds to whole pixels, and a non-zero size never rounds down
        // to zero.
        return CSNApplication.getInstance().getResources().getDimensionPixelSize(id);
    }

    public static String[] getStringArray(final int id) {
        return CSNApplication.getInstance().getResources().getStringArray(id);
    }

}
