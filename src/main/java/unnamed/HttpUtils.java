package unnamed;

import android.database.Cursor;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.netease.csn.app.CSNApplication;
import com.netease.dega.DataEaseGA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 日志通信处理
 */
public final class HttpUtils {
    private static final String server = AppUtils.getMetaData(CSNApplication.getInstance(), "DEGA_SERVER");

    private static final String url = (server != null ? server : "http://applog.yixin.netease.com") + "/query?v=[" + DataEaseGA.b() + "]["
            + DataEaseGA.c() + "][android_1.0.2]";

    private static final int maxLogLength = 2000 - url.length();

    /**
     * 发送日志线程
     */
    protected static final Thread sendThread = new Thread(new SendTask());

    public static void startSending() {
        if (!sendThread.isAlive()) {
            sendThread.start();
        }
    }

    public static synchronized boolean sendPendingLogs() {
        LogUtil.logDebug(new String[]{"Send data to server."});
        try {
            String fs = URLEncoder.encode("\u0001", "UTF-8");
            String rs = URLEncoder.encode("\u0002", "UTF-8");

            final Cursor cursor = EventLogDao.queryUnsent();

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // 分段发送
                while (!cursor.isAfterLast()) {
                    StringBuilder logData = new StringBuilder();
                    StringBuilder logIds = new StringBuilder();
                    int count = 0;
                    while (!cursor.isAfterLast()) {
                        // 跨事件分隔
                        if (count > 0) {
                            logIds.append(",");
                            logData.append(rs);
                        }

                        logIds.append(cursor.getInt(0));
                        logData.append(cursor.getInt(0))
                                .append(fs)
                                .append(URLEncoder.encode(cursor.getString(1), "UTF-8"));

                        ++count;
                        // 当前请求超出长度上限
                        if (logData.length() > maxLogLength) {
                            if (count == 1) {
                                // 单条日志过长，则跳过
                                cursor.moveToNext();
                            } else {
                                logIds.delete(logIds.lastIndexOf(","), logIds.length());
                                logData.delete(logData.lastIndexOf(rs), logData.length());
                            }

                            --count;
                            break;
                        }

                        cursor.moveToNext();
                    }

                    if (count > 0) {
                        String logUrl = url + logData.toString();
                        EventLogDao.updateTags(logIds.toString(), 1);

                        AsyncHttpClient client = new SyncHttpClient();
                        client.get(logUrl, new SendResponseHandler(logIds));
                    }
                }
            }
            cursor.close();
        } catch (UnsupportedEncodingException e) {
            // 在本地记录错误日志
            ErrorLog.logException(e);
            return false;
        }
        return true;
    }

    public static boolean isLogTooLong(String rawLog, String encryptString) {
        if (encryptString.length() > maxLogLength) {
            Log.w("DEGA_SDK", "Log too long. MAY NOT be sent. " + rawLog);
            return true;
        }
        return false;
    }
}
