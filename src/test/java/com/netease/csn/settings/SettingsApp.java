/*
 * Two helpers for the settings screen tests: one taps a row or its switch and drains the main
 * looper, the other reads the text of a view inside a row.
 */
package com.netease.csn.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.csn.R;

/** The settings screen's rows. */
final class SettingsApp {

    /** Clicks a row (or, with toggle, the switch in it) of the settings screen and lets the looper run. */
    static void tap(Activity activity, int rowId, boolean toggle) {
        View row = activity.findViewById(rowId);
        (toggle ? row.findViewById(R.id.ftb_onoff) : row).performClick();
        // Draining the tasks queued by the click means dialogs and toasts already exist when the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text shown in a view of a settings row. */
    static String text(Activity activity, int rowId, int viewId) {
        return ((TextView) activity.findViewById(rowId).findViewById(viewId)).getText().toString();
    }
}
