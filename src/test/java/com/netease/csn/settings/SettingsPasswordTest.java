/*
 * Drives the settings screen under Robolectric to check the password lock: turning it on, changing
 * it, and turning it off. Each test signs up a fresh user, opens the activity, taps rows through
 * SettingsApp and enters digits with type, which appends them to the entry field and then advances
 * the main looper so the delayed handling runs. Assertions read PrefHelper, the change-password
 * row's visibility and the fragment's hidden state, which shows whether the password screen covers
 * the settings list.
 */
package com.netease.csn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsPasswordTest extends TestSupport {

    /**
     * Set by open; the tests read its fragment to see whether the settings list is covered.
     */
    private CSNSettingsActivity activity;

    private void open() {
        // setup runs create, start and resume, so the views and the fragment exist when this
        // returns.
        activity = Robolectric.buildActivity(CSNSettingsActivity.class).setup().get();
    }

    /** Types the digits one by one into the hidden field; the screen takes them 200 ms after the fourth. */
    private void type(String digits) {
        EditText input = (EditText) activity.findViewById(R.id.et_input);
        for (char c : digits.toCharArray()) {
            // Appending one character at a time makes each digit a separate edit, as if typed.
            input.append(String.valueOf(c));
        }
        // 300 ms of main-looper time passes the 200 ms delay, so this entry is handled before the
        // next call types more digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void setsAndChangesThePasswordAndShakesOnAWrongOldOne() {
        signUpApp("密码测试");
        open();
        SettingsApp.tap(activity, R.id.pre_use_password, true);
        assertEquals(activity.getString(R.string.settings_password_enter_new), SettingsApp.text(activity, R.id.fragment_container, R.id.tv_desc));
        // The first entry asks for the new password and the second confirms it; after both, the
        // password is saved and the lock is on.
        type("1234");
        type("1234");
        assertFalse(activity.fragment.isHidden());
        assertEquals("1234", PrefHelper.getPassword());
        assertTrue(PrefHelper.isUsePassword());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pre_change_password).getVisibility());

        SettingsApp.tap(activity, R.id.pre_change_password, false);
        // A wrong old password keeps the old-password step and shakes the digit row, seen as
        // exactly one animation on ll_password.
        type("9999");
        assertEquals(activity.getString(R.string.settings_password_wrong), SettingsApp.text(activity, R.id.fragment_container, R.id.tv_desc));
        assertEquals(1, shadowOf(activity.findViewById(R.id.ll_password)).getAnimations().size());
        // Correct old password, then the new one and its confirmation.
        type("1234");
        type("5678");
        type("5678");
        assertFalse(activity.fragment.isHidden());
        assertEquals("5678", PrefHelper.getPassword());
    }

    @Test
    public void backingOutOfTurningOffKeepsItOnAndTheOldPasswordTurnsItOff() {
        signUpApp("密码关闭");
        PrefHelper.setUsePassword(true);
        PrefHelper.setPassword("2468");
        open();
        CompoundButton toggle = (CompoundButton) activity.findViewById(R.id.pre_use_password).findViewById(R.id.ftb_onoff);
        // With a password set, switching off first asks for the old one, so the settings fragment
        // is hidden behind the password screen.
        SettingsApp.tap(activity, R.id.pre_use_password, true);
        assertTrue(activity.fragment.isHidden());
        // Back dismisses the password screen; idle runs the posted UI work so the toggle and the
        // preference can be checked.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.fragment.isHidden());
        assertTrue(toggle.isChecked());
        assertTrue(PrefHelper.isUsePassword());

        SettingsApp.tap(activity, R.id.pre_use_password, true);
        // The right old password turns the lock off, unchecks the toggle and hides the change row.
        type("2468");
        assertFalse(activity.fragment.isHidden());
        assertFalse(toggle.isChecked());
        assertFalse(PrefHelper.isUsePassword());
        assertEquals(View.GONE, activity.findViewById(R.id.pre_change_password).getVisibility());
    }
}
