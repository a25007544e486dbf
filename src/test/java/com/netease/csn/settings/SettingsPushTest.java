/*
 * Checks the push switches on the settings screen: a change is saved on the server and stays after
 * the next start's sign-in, and a refused save rolls the switch back. open builds the settings
 * activity, keeps its controller and returns the on/off button inside the given row. The tests
 * then tap the row and poll PrefHelper or the button until the asynchronous save settles.
 */
package com.netease.csn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.activity.CSNWelcomeActivity;
import com.netease.csn.app.CSNApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppUtils;
import unnamed.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest extends TestSupport {

    /**
     * Kept so the tests can reach the live activity, since open returns only the toggle.
     */
    private ActivityController<CSNSettingsActivity> controller;

    private CompoundButton open(int rowId) {
        controller = Robolectric.buildActivity(CSNSettingsActivity.class).setup();
        return (CompoundButton) controller.get().findViewById(rowId).findViewById(R.id.ftb_onoff);
    }

    @Test
    public void savesAPushSwitchOnTheServer() throws Exception {
        signUpApp("推送测试");
        CompoundButton toggle = open(R.id.pre_push_top);
        assertTrue(toggle.isChecked());
        SettingsApp.tap(controller.get(), R.id.pre_push_top, true);
        // The preference flips once the save completes, so waiting on it orders the server read
        // after the save.
        waitFor(() -> !PrefHelper.isPushTop());
        assertFalse(toggle.isChecked());
        // The update-settings post with no parameters is used as a read: noteTop 0 is the switch
        // just turned off, and comment 1 shows another switch left on.
        JSONObject settings = post("/s/account/update-settings/", new RequestParams()).getJSONObject("settings");
        assertEquals(0, settings.getInt("noteTop"));
        assertEquals(1, settings.getInt("comment"));

        // At the app's next start it signs in again, and the server keeps the switch off.
        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());
        Robolectric.buildActivity(CSNWelcomeActivity.class).setup();
        waitFor(() -> CSNApplication.getInstance().loggedIn);
        // A fixed 1.5 s pause after sign-in gives any settings sync that follows it time to reach
        // the server before the read.
        long synced = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > synced);
        settings = post("/s/account/update-settings/", new RequestParams()).getJSONObject("settings");
        assertEquals(0, settings.getInt("noteTop"));
    }

    @Test
    public void rollsTheSwitchBackWhenTheServerRefuses() {
        signUpApp("推送失败");
        CompoundButton toggle = open(R.id.pre_push_im);
        // The server forgets the session, so the next save is refused.
        post("/s/account/signout/", null);
        // The click turns the switch off; only the failure's rollback turns it on again.
        SettingsApp.tap(controller.get(), R.id.pre_push_im, true);
        // Polls until the rollback checks the switch again; the preference must be back on too.
        waitFor(toggle::isChecked);
        assertTrue(PrefHelper.isPushIm());
    }
}
