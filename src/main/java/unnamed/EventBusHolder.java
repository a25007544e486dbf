/*
 * Caches the default greenrobot EventBus in a static field so that all posting and subscribing
 * goes through one bus.
 */
package unnamed;

import de.greenrobot.event.EventBus;

public final class EventBusHolder {

    /**
     * Shared event bus.
     **/
    private static EventBus instance;

    /**
     * Get instance of the event bus.
     * 
     * @return instance of the event bus.
     */
    public static EventBus getInstance() {
        // Fetched on the first call and returned unchanged on later calls.
        if (instance == null) {
            // getDefault already returns one process-wide bus, so the field only keeps that
            // reference.
            instance = EventBus.getDefault();
        }
        return instance;
    }
}
