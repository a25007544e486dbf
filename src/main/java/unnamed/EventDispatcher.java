/*
 * Moves event recording onto a background thread. send wraps an event and its code in a Message,
 * DispatchHandler receives it on the SDK handler thread's looper, and dispatch stores the event
 * through EventLogDao and, in debug mode, logs it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.dega.DataEaseGA;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Handles incoming messages asynchronously.
 */
public final class EventDispatcher {
    /**
     * The handler is built when the class loads, so the shared handler thread must already be
     * started by then.
     */
    private static Handler handler = new DispatchHandler(DataEaseGA.handlerThread.getLooper());

    public static final void dispatch(Message message) {
        try {
            // Messages that arrive before initialization are logged and dropped.
            if (!DataEaseGA.isInitialized()) {
                LogUtil.logError(new String[]{"DataEaseGAHandler.handleMessage() Exception: SDK not initialized."});
                return;
            }

            // Codes 1, 2 and 3 build their event here with default role info; the other listed
            // codes take a ready LogEvent from obj, and any other code is ignored. Exceptions are
            // logged together with the code rather than rethrown.
            switch (message.what) {
                case 1: {
                    DeviceEvent event = new DeviceEvent();
                    EventLogDao.insertEvent(event);
                    logEvent(event);
                    break;
                }

                case 2: {
                    EnterEvent event = new EnterEvent(RoleInfo.DEFAULT);
                    EventLogDao.insertEvent(event);
                    logEvent(event);
                    break;
                }

                case 3: {
                    QuitEvent event = new QuitEvent(RoleInfo.DEFAULT);
                    EventLogDao.insertEvent(event);
                    logEvent(event);
                    break;
                }

                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21: {
                    LogEvent event = (LogEvent) message.obj;
                    EventLogDao.insertEvent(event);
                    logEvent(event);
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
            LogUtil.logError(new String[]{"MainHandler handleMessage() what=" + message.what,
                    " Exception: ", e.toString()});
        }
    }

    private static void logEvent(LogEvent event) {
        // Only debug mode writes anything. A DeviceEvent starts a new block in the log file,
        // headed by the current time, and both logcat and the file get each event's query string.
        if (!DataEaseGA.isDebugMode()) return;

        if (event instanceof DeviceEvent) {
            LogFileWriter.writeLog("\n-------------------------\n[" +
                    new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format
                            (System.currentTimeMillis()) + "]\n");
        }
        Log.d("DEGA_LOG", event.toQueryString());
        LogFileWriter.writeLog(event.toQueryString());
    }

    public static final void send(LogEvent event, int what) {
        // The event travels in obj and is read later on the handler thread, not during this call.
        handler.sendMessage(Message.obtain(handler, what, event));
    }
}
