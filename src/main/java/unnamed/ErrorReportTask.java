/*
 * Sends one caught error to the debug endpoint. The error text and the frame it was reported from
 * are joined as "error @ frame", logged at info level and posted as the message parameter, and
 * IdleResponseHandler takes the reply. ErrorReporter queues this task on the main handler.
 */
package unnamed;

import com.loopj.android.http.RequestParams;

/**
 * error report runnable
 */
final class ErrorReportTask implements Runnable {
    final Throwable error;
    final StackTraceElement element;

    ErrorReportTask(final Throwable throwable, final StackTraceElement element) {
        this.error = throwable;
        this.element = element;
    }

    @Override
    public final void run() {
        DebugApi api = DebugApi.getInstance();
        String message = error.toString() + " @ " + element.toString();
        RequestParams params = new RequestParams();
        params.put("message", message);
        Logger.info(DebugApi.TAG, ">>>messageByUser: ", params.toString());
        // The report is posted through DebugApi, and IdleResponseHandler handles the reply.
        DebugApi.postRequest("/s/debug/message-by-user/", params, new IdleResponseHandler(api));
    }
}
