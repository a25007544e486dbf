/*
 * Synchronized start-up that starts sending, then resets the event tags.
 */
package unnamed;

public final class SdkInitializer {
    public static synchronized void init() {
        HttpUtils.startSending();
        EventLogDao.resetTags();
    }
}
