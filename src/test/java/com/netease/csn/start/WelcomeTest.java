/*
 * Starts the app at the welcome screen and checks where it goes. It goes to the guide while the
 * guide version is not the app's, and to sign-up through a FIND_ME lookup on an unknown device.
 * After a reinstall it goes back into the same account through FIND_ME, with a stored login
 * straight to the main screen, and it still starts when the saved account id matches no user. Each
 * route is awaited with waitForStarted, which also runs the services the app starts.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.csn.activity.CSNGuideActivity;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNSignupActivity;
import com.netease.csn.activity.CSNWelcomeActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.event.CSNAccountEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUtils;
import unnamed.PrefHelper;

/** Job 1: the cold start and its three routes. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends StartTestSupport {

    @Test
    public void newVersionShowsTheGuide() {
        // Nothing has set the guide version yet, so the guide opens.
        CSNWelcomeActivity welcome = start(CSNWelcomeActivity.class);
        waitForStarted(CSNGuideActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void unknownDeviceGoesThroughFindMeToSignup() {
        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());
        // a new install on a device without IMEI, whose platform hides the MAC: a random id
        PrefHelper.setDeviceId("");
        CSNWelcomeActivity welcome = start(CSNWelcomeActivity.class);
        waitForStarted(CSNSignupActivity.class);
        assertTrue(PrefHelper.getDeviceId().startsWith("R"));
        assertTrue(storedAny(CSNAccountEvent.class, "SIGNOUT"));
        assertTrue(storedAny(CSNAccountEvent.class, "FIND_ME"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void knownDeviceWithoutStoredLoginSignsInThroughFindMe() {
        services.add(signUpApp("换过手机"));
        int id = PrefHelper.getAccountId();
        // After sign-up, reinstall drops the saved login but keeps the device id, so FIND_ME finds
        // the old account.
        reinstall();
        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());
        // Emptied so that storedAny sees only this start's events.
        stored.clear();
        start(CSNWelcomeActivity.class);
        waitForStarted(CSNMainActivity.class);
        assertTrue(storedAny(CSNAccountEvent.class, "FIND_ME"));
        assertEquals(id, PrefHelper.getAccountId());
        assertTrue(CSNApplication.getInstance().loggedIn);
    }

    @Test
    public void storedLoginSignsInAndOpensMain() {
        services.add(signUpApp("老用户"));
        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());
        stored.clear();
        start(CSNWelcomeActivity.class);
        Intent main = waitForStarted(CSNMainActivity.class);
        // The main screen opens on tab 0; a missing extra would give -1.
        assertEquals(0, main.getIntExtra("intent_tab_id", -1));
        assertTrue(CSNApplication.getInstance().startupDone);
        waitForStored(CSNAccountEvent.class, "SIGNIN");
        assertTrue(CSNApplication.getInstance().loggedIn);
    }

    @Test
    public void aSavedAccountWhoseUserTheDatabaseLacksStillStarts() {
        services.add(signUpApp("没了记录"));
        // Moving the saved id up by 1000 leaves it pointing at no user; the first start still goes
        // to the guide, whose version is not yet set.
        PrefHelper.setAccountId(PrefHelper.getAccountId() + 1000);
        start(CSNWelcomeActivity.class);
        waitForStarted(CSNGuideActivity.class);
        // With the guide seen, the saved login goes on to the main screen.
        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());
        start(CSNWelcomeActivity.class);
        waitForStarted(CSNMainActivity.class);
    }
}
