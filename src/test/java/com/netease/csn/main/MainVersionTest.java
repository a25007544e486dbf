/*
 * Checks the update prompt on the main screen. The package's version name is forced below the
 * server's newest, so the startup version check shows a dialog titled with the new version. Its
 * positive button opens the download link and its negative button puts the prompt off. setUp
 * changes the package info before it builds the activity, because the check runs while the
 * activity starts. The tests then poll for the dialog, because the server's reply arrives
 * asynchronously.
 */
package com.netease.csn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class MainVersionTest extends TestSupport {

    /**
     * Built in setUp so that both tests start from the same launched main screen.
     */
    private ActivityController<CSNMainActivity> controller;

    @Before
    public void setUp() {
        signUpApp("纸条测试");
        // an older build of the app than the server's newest (version.name in server.properties)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        // Built only after the version name is set, so the version check at startup already sees
        // 0.9.
        controller = Robolectric.buildActivity(CSNMainActivity.class).setup();
    }

    @Test
    public void newerVersionShowsTheUpdateDialogThatOpensTheUrl() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The stored new version differs from the installed 0.9, and that difference is what makes
        // the dialog appear.
        assertNotEquals("0.9", PrefHelper.getNewVersion());
        assertEquals(controller.get().getString(R.string.main_new_version, PrefHelper.getNewVersion()),
                shadowOf(dialog).getTitle().toString());
        TextView message = (TextView) shadowOf(dialog).getView().findViewById(R.id.tv_message);
        assertFalse(message.getText().toString().isEmpty());

        // The positive button starts an ACTION_VIEW intent at a URL on the local server and closes
        // the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().startsWith("http://127.0.0.1:8080/"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterKeepsTheDialogAwayUntilTheNextVersionReply() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Choosing later records a last-shown time, which the assert only checks is above zero.
        assertTrue(PrefHelper.getVersionLastShow() > 0);

        // The reset clears the record of dialogs, so a null after the resume proves no new dialog
        // was shown, while the version detail stays stored.
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(PrefHelper.getVersionDetail());
    }
}
