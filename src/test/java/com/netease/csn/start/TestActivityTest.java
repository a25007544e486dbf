/*
 * Signs up, opens TestActivity and checks that its list holds nine entries, of which the last five
 * each start the named screen; each screen is then started itself.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.netease.csn.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the code's own list of screens opens each screen it lists. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends StartTestSupport {

    @Test
    public void eachListedScreenOpens() throws Exception {
        services.add(signUpApp("测试页"));
        TestActivity list = start(TestActivity.class);
        ListView view = list.getListView();
        assertEquals(9, view.getAdapter().getCount());
        String[] expected = {"CSNSignupActivity", "CSNMainActivity", "CSNImageCropActivity", "CSNSettingsActivity",
                "CSNWelcomeActivity"};
        // Only positions 4 to 8 are clicked: expected[i - 4] maps 4 to CSNSignupActivity and 8 to
        // CSNWelcomeActivity, compared by simple class name.
        for (int i = 4; i < 9; i++) {
            shadowOf(view).performItemClick(i);
            Intent intent = shadowOf(list).getNextStartedActivity();
            String name = intent.getComponent().getClassName();
            assertEquals(expected[i - 4], name.substring(name.lastIndexOf('.') + 1));
            start(Class.forName(name).asSubclass(Activity.class), intent);
        }
    }
}
