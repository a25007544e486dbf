/*
 * A lazily built single instance whose enable method does nothing, so callers can keep calling it
 * without effect.
 */
package unnamed;

/**
 * Compatibility switch of the full-screen screens (guide, crop, edit). The app runs on the
 * support library's action bar, so there is nothing left to switch on here.
 */
public final class SdkCompatHelper {

    private static SdkCompatHelper instance;

    public static SdkCompatHelper getInstance() {
        if (instance == null) {
            instance = new SdkCompatHelper();
        }
        return instance;
    }

    public void enable() {
    }
}
