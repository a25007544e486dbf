package unnamed;

/**
 * Holds no state. Both helpers ignore all input and context.
 */
public class MiscUtils {
    /**
     * Log tag.
     **/
    private static final String TAG = MiscUtils.class.getSimpleName();

    /**
     * Does nothing.
     */
    public static void doNothing() {
    }

    /**
     * Always method, only returns TRUE.
     * 
     * @return TRUE.
     */
    public static boolean alwaysTrue() {
        return true;
    }
}
