/*
 * Opens the main screen on the mine tab with one own note that a peer has commented on. It checks
 * the profile header, the note list and its counts, and the tip for the empty renote tab. Pull to
 * refresh, loading more at the bottom and a profile change reaching the header are checked too.
 * Touches go straight to the list's onTouchEvent, and adapter rows are fetched by position, so
 * header and footer views count among the positions.
 */
package com.netease.csn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.Peer;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.DataManager;
import unnamed.NoteCache;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends TestSupport {

    /** Another user comments on the note. */
    static void commentAsPeer(int noteId) throws Exception {
        // A fresh peer comments, so the note's comment count becomes one.
        Peer.signup("路人").post("/s/comment/publish/", "noteId", String.valueOf(noteId), "text", "写得好");
    }

    private static void touch(View view, int action, float y) {
        // Calls onTouchEvent directly, bypassing dispatch, at x 10 and the given y; the down time
        // and event time are the same instant.
        view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void showsMyProfileAndMyNotesInThreeTabs() throws Exception {
        signUpApp("我的测试");
        int noteId = publish("我的第一张纸条");
        commentAsPeer(noteId);
        // intent_tab_id 2 opens the main screen on the mine tab, whose fragment is then found by
        // its tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSNMainActivity.class).putExtra("intent_tab_id", 2);
        CSNMainActivity main = Robolectric.buildActivity(CSNMainActivity.class, intent).setup().get();
        View mine = main.getSupportFragmentManager().findFragmentByTag("tab.mine").getView();
        assertEquals("我的测试", ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
        // The shadow tells which resource the drawable was created from, which must be
        // common_avatar_2 for this new user.
        assertEquals(R.drawable.common_avatar_2, shadowOf(((ImageView) mine.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) mine.findViewById(R.id.iv_background)).getDrawable());
        ListView list = (ListView) mine.findViewById(R.id.xlv_notes);
        // Once header and footer views are subtracted, the own note is the only row, and it sits
        // right after the headers.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(noteId, ((CSNNote) list.getItemAtPosition(list.getHeaderViewsCount())).getNoteId());
        // The counts come from /s/note/get-info/.
        waitFor(() -> NoteCache.getInstance().getNoteById(noteId).getCommentCount() == 1);

        mine.findViewById(R.id.tv_tab_renote).performClick();
        // The renote tab is empty here, so its tip shows; switching back to the own tab hides it.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.etv_tip).getVisibility());
        assertEquals(main.getString(R.string.note_tip_renote),
                ((TextView) mine.findViewById(R.id.etv_tip).findViewById(R.id.tv_text)).getText().toString());
        mine.findViewById(R.id.tv_tab_mine).performClick();
        assertEquals(View.GONE, mine.findViewById(R.id.etv_tip).getVisibility());

        // At rest the pull header takes no room; pulled down far enough, the list refreshes and the
        // header closes once the counts are back.
        ViewGroup pullRow = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals(0, pullRow.getHeight());
        View pullHeader = pullRow.getChildAt(0);
        // A pull from y 10 to 400 is far enough to switch the header text to the loading hint.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(main.getString(R.string.xlistview_header_hint_loading), ((TextView) pullHeader).getText().toString());
        // The header counts as closed when its layout height is back to 0.
        waitFor(() -> pullHeader.getLayoutParams().height == 0);

        // The bottom loads more; with nothing more, the no-more tip shows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        TextView tip = (TextView) mine.findViewById(R.id.tv_tip);
        assertEquals(View.VISIBLE, ((View) tip.getParent()).getVisibility());
        // With a single note there is nothing more, so the tip's parent is visible and shows the
        // no-more text.
        assertEquals(main.getString(R.string.note_tip_no_more), tip.getText().toString());

        // A changed profile shows in the header.
        DataManager.getInstance().updateProfile("新名字", "d_6");
        waitFor(() -> "新名字".equals(((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals(R.drawable.common_avatar_6, shadowOf(((ImageView) mine.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
    }
}
