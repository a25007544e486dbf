/*
 * Lazily created singleton that holds the system NotificationManager, fetched through the
 * application context, and a public notification field that other code can set and read.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.netease.csn.app.CSNApplication;
import com.netease.csn.push.CSNNotification;

public class NotificationHelper {
    public static final String TAG = NotificationHelper.class.getSimpleName();
    private static NotificationHelper instance;
    public NotificationManager notificationManager;
    public CSNNotification notification;

    private NotificationHelper() {
        notificationManager = (NotificationManager) CSNApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance() {
        if (instance == null)
            instance = new NotificationHelper();
        return instance;
    }
}
