/*
 * Shows a string resource as a short toast with the application context; ToastHelper posts it
 * through the main handler.
 */
package unnamed;

import android.widget.Toast;

import com.netease.csn.app.CSNApplication;

/**
 * toast resource runnable
 */
final class ToastResourceTask implements Runnable {
    final int resId;

    ToastResourceTask(final int strRes) {
        this.resId = strRes;
    }

    @Override
    public final void run() {
        Toast.makeText(CSNApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
