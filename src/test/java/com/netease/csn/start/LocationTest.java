/*
 * Checks location handling around start-up: a last known GPS fix is saved to preferences at start,
 * and a later fix is sent to the server once the user is signed in. The test grants the location
 * permissions and seeds the location manager before the welcome screen starts, so the first read
 * finds the fix. It then advances the main looper by 30 minutes to bring on the next fix.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNWelcomeActivity;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNOtherEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.AppUtils;
import unnamed.PrefHelper;

/** Job 7: the first fix is stored; once logged in, the next fix goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends StartTestSupport {

    @Test
    public void fixIsStoredAndSentWhenLoggedIn() {
        // Granted before start, so the app's permission check passes when it asks for a fix.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        services.add(signUpApp("有位置"));
        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());
        // Cleared so only events from this start are matched.
        stored.clear();
        start(CSNWelcomeActivity.class);
        waitForStarted(CSNMainActivity.class);
        waitForStored(CSNAccountEvent.class, "SIGNIN");
        assertTrue(storedAny(CSNOtherEvent.class, "LOCATION_STATE_CHANGE"));
        // Preferences keep floats, compared with zero tolerance; 30.25 and 120.5 are exact in
        // binary, so the round trip through float leaves them equal.
        assertEquals(120.5f, PrefHelper.getLocationLongitude(), 0f);
        assertEquals(30.25f, PrefHelper.getLocationLatitude(), 0f);
        // The fix at start came before the sign-in; the client starts again after 30 minutes.
        assertFalse(storedAny(CSNAccountEvent.class, "UPDATE_LOCATION"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        waitForStored(CSNAccountEvent.class, "UPDATE_LOCATION");
    }
}
