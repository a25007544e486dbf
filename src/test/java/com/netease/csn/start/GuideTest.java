/*
 * Checks the first-run guide and its button: on a new install the button leads to sign-up, while a
 * signed-in user whose local data is gone first gets their notes back from the server and then
 * reaches the main screen. guideFromWelcome starts the welcome screen, waits for the intent it
 * sends to the guide, and starts the guide from that same intent.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.activity.CSNGuideActivity;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNSignupActivity;
import com.netease.csn.activity.CSNWelcomeActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.AppUtils;
import unnamed.NoteCache;
import unnamed.PrefHelper;

/** Job 2: the first-run guide, and the recovery of a signed-in user's notes. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends StartTestSupport {

    private CSNGuideActivity guideFromWelcome() {
        start(CSNWelcomeActivity.class);
        // The guide is started with the welcome screen's own intent, so any extras it adds are
        // kept.
        Intent intent = waitForStarted(CSNGuideActivity.class);
        return start(CSNGuideActivity.class, intent);
    }

    @Test
    public void pagesWithDotsThenFindMeLeadsToSignup() {
        CSNGuideActivity guide = guideFromWelcome();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_dots);
        // Four pages with one dot each; the selected dot follows the current page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(3);
        assertTrue(dots.getChildAt(3).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        for (int i = 0; i < 4; i++) {
            // Each dot is small, so the page's picture shows.
            assertTrue(dots.getChildAt(i).getWidth() > 0 && dots.getChildAt(i).getWidth() < pager.getWidth() / 8);
        }

        // The button records the app version as the guide version already seen, which later starts
        // use to skip the guide.
        CSNGuideActivity.getGuideButton(guide).performClick();
        waitForStarted(CSNSignupActivity.class);
        assertEquals(AppUtils.getAppVersionName(), PrefHelper.getGuideVersion());
    }

    @Test
    public void signedInUserGetsNotesBackBeforeMain() {
        services.add(signUpApp("恢复者"));
        RequestParams params = new RequestParams();
        params.put("text", "找回我");
        params.put("route", 1);
        post("/s/note/publish/", params);
        // The note now sits on the server; finding it in NoteCache later shows the recovery
        // brought it back.
        reinstall();

        CSNGuideActivity guide = guideFromWelcome();
        CSNGuideActivity.getGuideButton(guide).performClick();
        waitForStarted(CSNMainActivity.class);
        // Recovery must be marked finished and no longer running by the time the main screen
        // starts.
        assertTrue(PrefHelper.isDataRecoveryFinished());
        assertFalse(CSNApplication.recoveringData);
        List<CSNNote> own = NoteCache.getInstance().getNotes(CSNNote.CSNNoteType.OWN);
        assertEquals(1, own.size());
        assertEquals("找回我", own.get(0).getText());
    }
}
