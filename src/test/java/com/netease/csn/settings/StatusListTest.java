/*
 * Checks the trends list. Two events on the user's notes, a peer's comment and a renote, are
 * fetched, flagged as new, listed newest first, and removed one at a time when opened or all at
 * once by the clear menu. The test publishes through TestSupport helpers, loads the trend with
 * MyFeedApi, then opens the main screen with tab id 2 and follows the status menu into
 * CSNStatusActivity. DatabaseManager holds the stored statuses, so counts are checked both there
 * and in the list adapter.
 */
package com.netease.csn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.Peer;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNCommentActivity;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNStatusActivity;
import com.netease.csn.entity.CSNStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.DatabaseManager;
import unnamed.MyFeedApi;
import unnamed.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class StatusListTest extends TestSupport {

    @Test
    public void listsTrendsNewestFirstAndOpensOne() throws Exception {
        signUpApp("动态测试");
        int commented = publish("有人评论");
        int renoted = publish("有人传递");
        MineTabTest.commentAsPeer(commented);
        Thread.sleep(1100); // the server's times are in seconds
        // The renote comes more than a second after the comment, so it is the newest and must be
        // listed first.
        Peer.signup("传递者").post("/s/note/renote/", "noteId", String.valueOf(renoted));
        MyFeedApi.getInstance().getTrend();
        // The flag is awaited rather than asserted, since the fetch finishes later.
        waitFor(PrefHelper::isNewStatus);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSNMainActivity.class).putExtra("intent_tab_id", 2);
        CSNMainActivity main = Robolectric.buildActivity(CSNMainActivity.class, intent).setup().get();
        TextView icon = (TextView) main.findViewById(R.id.menu_status);
        // While new statuses are unread, the status icon shows the drawable with the dot.
        assertEquals(R.drawable.common_btn_gantan_point_unpress, shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId());
        shadowOf(main).clickMenuItem(R.id.menu_status);
        ActivityController<CSNStatusActivity> controller = Robolectric.buildActivity(CSNStatusActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        CSNStatusActivity status = controller.get();
        // Opening the status screen clears the new flag.
        assertFalse(PrefHelper.isNewStatus());

        ListView list = (ListView) status.findViewById(R.id.xlv_status);
        // Header and footer views sit in the adapter around the data rows, so data positions start
        // at the header count and the data count is adapter count minus headers minus footers: 2
        // here.
        int first = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        assertEquals(renoted, ((CSNStatus) list.getItemAtPosition(first)).getNote().getNoteId());
        assertEquals(commented, ((CSNStatus) list.getItemAtPosition(first + 1)).getNote().getNoteId());

        // Clicking the newest row opens its comments, with the note id passed as the note extra.
        list.performItemClick(null, first, 0);
        Intent comments = shadowOf(status).getNextStartedActivity();
        assertEquals(CSNCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(renoted, comments.getIntExtra("note", -1));
        // After 600 ms of main-looper time the opened status is gone from the database and the
        // list, leaving the commented one on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, DatabaseManager.getStatuses().size());
        assertEquals(commented, ((CSNStatus) list.getItemAtPosition(first)).getNote().getNoteId());
        // Recreated, as on a rotation, the screen lists that status again.
        status = controller.recreate().get();
        list = (ListView) status.findViewById(R.id.xlv_status);
        assertEquals(commented, ((CSNStatus) list.getItemAtPosition(first)).getNote().getNoteId());

        // Clearing empties the database and leaves no data rows in the adapter.
        shadowOf(status).clickMenuItem(R.id.menu_status_clear);
        assertTrue(DatabaseManager.getStatuses().isEmpty());
        assertEquals(0, list.getAdapter().getCount() - first - list.getFooterViewsCount());
    }
}
