/*
 * Covers two account-client paths that no screen test reaches: a sign-in refused for a wrong
 * password, and the app moving to the background. Both add what signUpApp returns to
 * StartTestSupport's services list and check the posted events through storedAny and
 * waitForStored.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.netease.csn.activity.CSNServiceAgreementActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNHttpFailedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import unnamed.DataManager;

/** Job 4: the account client where no screen's test takes it: leaving the app, and a refused sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StartTestSupport {

    @Test
    public void wrongPasswordPostsTheSigninFailure() {
        services.add(signUpApp("输错密码"));
        CSNUser me = CSNApplication.getInstance().getCurrentUser();
        // Only the local copy's password changes, so the server refuses the sign-in.
        me.setPassword("wrong");
        // Clearing the record first means any sign-in event found later comes from this login
        // call.
        stored.clear();
        DataManager.getInstance().login(me);
        waitFor(() -> storedAny(CSNHttpFailedEvent.class, "ACCOUNT_SIGNIN"));
        assertFalse(storedAny(CSNAccountEvent.class, "SIGNIN"));
    }

    @Test
    public void leavingTheAppResignsActive() {
        services.add(signUpApp("去后台"));
        ActivityController<CSNServiceAgreementActivity> screen = Robolectric.buildActivity(CSNServiceAgreementActivity.class).setup();
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher", "Launcher");
        // The task list now has another app on top, so when the screen pauses the app counts as
        // being in the background.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        screen.pause();
        waitForStored(CSNAccountEvent.class, "RESIGN_ACTIVE");
        // Stop and destroy end the activity's life once the event is seen.
        screen.stop().destroy();
    }
}
