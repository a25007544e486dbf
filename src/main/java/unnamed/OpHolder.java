package unnamed;

public final class OpHolder {

    /**
     * Shared event dispatcher.
     **/
    private static EventDispatcher instance;

    /**
     * Get instance of the event dispatcher.
     * 
     * @return instance of the event dispatcher.
     */
    public static EventDispatcher getInstance() {
        // Fetched on the first call and returned unchanged on later calls.
        if (instance == null) {
            instance = EventDispatcher.getDefault();
        }
        return instance;
    }
}
