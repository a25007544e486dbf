/*
 * Checks that the main screen opens on the tab named by the intent_tab_id extra, switches tabs on
 * a new intent and on a tab click, and keeps exactly one of its four tab fragments visible.
 * shownTab idles the main looper first so the fragment transactions from a switch have run. It
 * then asserts both the fragment count and that only one fragment is shown.
 */
package com.netease.csn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.fragment.CSNIMFragment;
import com.netease.csn.fragment.CSNMineFragment;
import com.netease.csn.fragment.CSNNoteBoxFragment;
import com.netease.csn.fragment.CSNNoteTopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends TestSupport {

    @Test
    public void opensTheTabOfTheIntentAndSwitchesTabs() {
        signUpApp("纸条测试");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSNMainActivity.class);
        // Id 2 opens the mine tab, as the next assert expects, and 3 later selects IM in the same
        // way.
        intent.putExtra("intent_tab_id", 2);
        ActivityController<CSNMainActivity> controller = Robolectric.buildActivity(CSNMainActivity.class, intent).setup();
        CSNMainActivity main = controller.get();
        assertEquals(CSNMineFragment.class, shownTab(main));
        assertTrue(main.getSupportActionBar().isShowing());

        // newIntent delivers the intent to the running activity, so the tab switches without the
        // activity being rebuilt.
        controller.newIntent(new Intent().putExtra("intent_tab_id", 3));
        assertEquals(CSNIMFragment.class, shownTab(main));

        main.findViewById(R.id.tv_tab_top).performClick();
        assertEquals(CSNNoteTopFragment.class, shownTab(main));
        assertTrue(main.findViewById(R.id.tv_tab_top).isSelected());

        main.findViewById(R.id.tv_tab_notebox).performClick();
        assertEquals(CSNNoteBoxFragment.class, shownTab(main));
    }

    /** The one tab fragment not hidden; all four are in the container. */
    private static Class<?> shownTab(CSNMainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> shown = null;
        int count = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Null entries in the fragment list are skipped so they count neither as a tab nor as
            // shown.
            if (fragment != null) {
                count++;
                if (!fragment.isHidden()) {
                    // A second visible fragment fails here, before the count is checked.
                    assertNull(shown);
                    shown = fragment.getClass();
                }
            }
        }
        assertEquals(4, count);
        return shown;
    }
}
