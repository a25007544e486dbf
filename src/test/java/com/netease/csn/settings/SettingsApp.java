package com.netease.csn.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.service.CSNDataSyncService;

import org.robolectric.android.controller.ServiceController;

/**
 * The app's user of a settings test, signed up in a fresh process as the signup screen does; and the
 * settings screen's rows.
 */
final class SettingsApp {

    static ServiceController<CSNDataSyncService> signUp(String nickname) {
        TestSupport.freshProcess();
        ServiceController<CSNDataSyncService> service = TestSupport.signUpApp(nickname);
        TestSupport.waitFor(() -> nickname.equals(CSNApplication.getInstance().getCurrentUser().getNickName()));
        return service;
    }

    /** Clicks a row (or, with toggle, the switch in it) of the settings screen and lets the looper run. */
    static void tap(Activity activity, int rowId, boolean toggle) {
        View row = activity.findViewById(rowId);
        (toggle ? row.findViewById(R.id.ftb_onoff) : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text shown in a view of a settings row. */
    static String text(Activity activity, int rowId, int viewId) {
        return ((TextView) activity.findViewById(rowId).findViewById(viewId)).getText().toString();
    }
}
