/*
 * Sends pending logs and then sleeps one minute, in an endless loop; any exception, including an
 * interrupt during the sleep, ends the loop.
 */
package unnamed;

final class SendTask implements Runnable {
    public static boolean running = true;

    @Override
    public final void run() {
        try {
            while (true) {
                HttpUtils.sendPendingLogs();
                Thread.sleep(60 * 1000);
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
        }
    }
}
