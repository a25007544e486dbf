/*
 * Restarts the helper's location client; LocationReceiver posts it after a delay once it has
 * stopped the client.
 */
package unnamed;

final class LocationRestartTask implements Runnable {
    /**
     * Parent receiver.
     */
    private final LocationReceiver receiver;

    /**
     * @param receiver
     *            Parent.
     */
    LocationRestartTask(LocationReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.parent.client.start();
    }
}
