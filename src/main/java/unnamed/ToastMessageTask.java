/*
 * Shows a text as a short toast with the application context; ToastHelper posts it through the
 * main handler.
 */
package unnamed;

import android.widget.Toast;

import com.netease.csn.app.CSNApplication;

/**
 * toast message runnable
 */
final class ToastMessageTask implements Runnable {
    final String message;

    ToastMessageTask(final String text) {
        this.message = text;
    }

    @Override
    public final void run() {
        Toast.makeText(CSNApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
