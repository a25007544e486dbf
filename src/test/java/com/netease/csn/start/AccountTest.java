package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.netease.csn.activity.CSNServiceAgreementActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNSettings;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import unnamed.DataManager;
import unnamed.DatabaseManager;

/** Job 4: the account client and the events its handlers post. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StartTestSupport {

    private CSNAccountEvent last(String type) {
        synchronized (stored) {
            for (int i = stored.size() - 1; i >= 0; i--) {
                CSNEvent e = stored.get(i);
                if (e instanceof CSNAccountEvent && ((CSNAccountEvent) e).eventType.name().equals(type)) {
                    return (CSNAccountEvent) e;
                }
            }
        }
        return null;
    }

    @Test
    public void accountCallsReachTheServerAndPostTheirEvents() {
        CSNUser me = signUp("账户");
        DataManager dm = DataManager.getInstance();
        dm.saveSettings(new CSNSettings(false));
        waitForStored(CSNAccountEvent.class, "UPDATE_SETTINGS");
        dm.setAppKey("push-user-1");
        waitForStored(CSNAccountEvent.class, "UPDATE_TOKEN");
        assertTrue(CSNApplication.getInstance().tokenUpdated);
        dm.updateProfile("改了名", "d_5");
        waitForStored(CSNAccountEvent.class, "UPDATE_PROFILE");
        assertEquals("改了名", DatabaseManager.getUser(me.getUserId()).getNickName());
        assertEquals("d_5", DatabaseManager.getUser(me.getUserId()).getAvatarPath());
        dm.updateUser(new CSNUser(me.getUserId()));
        waitForStored(CSNAccountEvent.class, "FIND_USER");
        assertEquals("改了名", last("FIND_USER").user.getNickName());
        dm.blameUser(new CSNUser(me.getUserId()), 2);
        waitForStored(CSNAccountEvent.class, "BLAME");

        dm.logout();
        assertFalse(CSNApplication.getInstance().loggedIn);
        waitForStored(CSNAccountEvent.class, "FIND_ME");
        assertTrue(storedAny(CSNAccountEvent.class, "SIGNOUT"));
        CSNUser found = last("FIND_ME").user;
        assertEquals(me.getUserId(), found.getUserId());
        dm.login(found);
        waitForStored(CSNAccountEvent.class, "SIGNIN");
        assertTrue(CSNApplication.getInstance().loggedIn);
    }

    @Test
    public void wrongPasswordPostsTheSigninFailure() {
        CSNUser me = signUp("输错密码");
        me.setPassword("wrong");
        stored.clear();
        DataManager.getInstance().login(me);
        waitFor(() -> storedAny(CSNHttpFailedEvent.class, "ACCOUNT_SIGNIN"));
        assertFalse(storedAny(CSNAccountEvent.class, "SIGNIN"));
    }

    @Test
    public void leavingTheAppResignsActive() {
        signUp("去后台");
        ActivityController<CSNServiceAgreementActivity> screen = Robolectric.buildActivity(CSNServiceAgreementActivity.class).setup();
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher", "Launcher");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        screen.pause();
        waitForStored(CSNAccountEvent.class, "RESIGN_ACTIVE");
        screen.stop().destroy();
    }
}
