/*
 * Checks the password lock that guards the main screen. The lock screen starts when
 * CSNApplication.lockPending is set, only the stored four-digit password clears it, and it comes
 * back after the app has been in the background for more than ten minutes. Each test sets the
 * password preferences and lockPending itself before it builds the main activity, because the main
 * screen reads the flag when it starts. The type helper feeds digits into the input and advances
 * the main looper so that the delayed check runs.
 */
package com.netease.csn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNPasswordActivity;
import com.netease.csn.app.CSNApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import unnamed.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class MainLockTest extends TestSupport {

    @Test
    public void lockShowsAtStartAndOnlyTheRightPasswordPasses() {
        signUpApp("纸条测试");
        PrefHelper.setPassword("1234");
        PrefHelper.setUsePassword(true);
        // as the welcome screen sets it at start
        CSNApplication.lockPending = PrefHelper.isUsePassword();
        // The main screen sees lockPending set and starts the password screen. The test then
        // builds that screen from the same intent.
        ActivityController<CSNMainActivity> main = Robolectric.buildActivity(CSNMainActivity.class).setup();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CSNPasswordActivity.class.getName(), started.getComponent().getClassName());

        CSNPasswordActivity activity = Robolectric.buildActivity(CSNPasswordActivity.class, started).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_input);
        // After two digits the second dot is pressed and the third is not, so the dots follow how
        // many digits are in the input.
        type(input, "12");
        assertTrue(activity.findViewById(R.id.et_password_2).isPressed());
        assertFalse(activity.findViewById(R.id.et_password_3).isPressed());
        // Together with the earlier 12, this makes 1235, which is wrong. The description switches
        // to the wrong-password text, the input is cleared and the first dot is released, but the
        // screen stays open.
        type(input, "35");
        assertEquals(activity.getString(R.string.settings_password_wrong),
                ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("", input.getText().toString());
        assertFalse(activity.findViewById(R.id.et_password_1).isPressed());
        assertFalse(activity.isFinishing());

        // Back is refused while the lock is up, so the main screen cannot be reached without the
        // password.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        type(input, "1234");
        assertTrue(activity.isFinishing());
        assertFalse(CSNApplication.lockPending);
        // The right password has cleared lockPending, so pausing and resuming the main screen
        // starts nothing.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void lockComesBackAfterMoreThanTenMinutesInTheBackground() {
        signUpApp("纸条测试");
        PrefHelper.setPassword("1234");
        PrefHelper.setUsePassword(true);
        // unlocked at start
        CSNApplication.lockPending = false;
        ActivityController<CSNMainActivity> main = Robolectric.buildActivity(CSNMainActivity.class).setup();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // another app comes to the front for ten minutes and one second
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // The running tasks show another package on top, so the app counts as in the background
        // when it is paused and stopped.
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Home");
        ActivityManager activityManager = (ActivityManager) main.get().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(Collections.singletonList(other));
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        // The restart and resume after the wait are where the main screen compares the time it
        // spent in the background with the limit.
        main.restart().resume();

        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CSNPasswordActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Types digit by digit, then waits for the check 200 ms after the fourth. */
    private static void type(EditText input, String digits) {
        // Appends one character at a time so that each change reaches the input's listeners on its
        // own, as typing would.
        for (char digit : digits.toCharArray()) {
            input.append(String.valueOf(digit));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
