/*
 * Drives the conversations tab end to end. The app user and two peers sign up, and the peers send
 * messages. The test then checks the order of the session list, the unread counts, opening a chat
 * with a tap, and deleting rows with a swipe. Every row lookup goes through rowIndex, which turns
 * an adapter position into a child index of the list, so text, rowCenter and swipeOpenAndDelete
 * all reach the same row. Touches are built with MotionEvent, and the main looper is idled after
 * each gesture so the UI work it posted has run before any assert.
 */
package com.netease.csn.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.netease.csn.R;
import com.netease.csn.Peer;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.entity.CSNUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.DatabaseManager;

/**
 * The conversations tab: sessions newest first with their unread counts, the empty tip, opening a
 * chat, and a row swiped open and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ImConversationsTest extends TestSupport {

    /**
     * The peer that sends last must end up at position 0, so the order checks below depend on the
     * gap between the two sends.
     */
    @Test
    public void sessionsNewestFirstThenSwipeAndDelete() throws Exception {
        signUpApp("会话甲");
        Peer older = Peer.signup("会话乙");
        Peer newer = Peer.signup("会话丙");
        ImChatTest.receiveFrom(older, "早上好");
        Thread.sleep(1100); // the server's times are in seconds
        // Two messages from the newer peer give its row an unread count of 2, against 1 for the
        // older peer.
        ImChatTest.receiveFrom(newer, "在吗", "在吗");

        // The intent_tab_id extra of 3 opens the main screen on the tab whose fragment is tagged
        // tab.im.
        CSNMainActivity main = Robolectric.buildActivity(CSNMainActivity.class,
                new Intent().putExtra("intent_tab_id", 3)).setup().get();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab.im").getView();
        SwipeListView list = (SwipeListView) tab.findViewById(R.id.slv_session);
        View tip = tab.findViewById(R.id.etv_tip);
        // Lets the list load its sessions before any row is read; without it the adapter count
        // could still be zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("会话丙", text(list, 0, R.id.tv_nickname));
        assertEquals("在吗", text(list, 0, R.id.tv_message));
        assertEquals("2", text(list, 0, R.id.tv_new_count));
        assertEquals("会话乙", text(list, 1, R.id.tv_nickname));
        assertEquals("早上好", text(list, 1, R.id.tv_message));
        assertEquals("1", text(list, 1, R.id.tv_new_count));

        // a tap on a row opens its chat
        long t = SystemClock.uptimeMillis();
        // Row 1 is the older peer, so the chat that starts must carry that peer's id. A tap is a
        // DOWN and an UP at the same point 50 ms apart, with no move between them.
        int y = rowCenter(list, 1);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(CSNChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(older.id, ((CSNSession) chat.getSerializableExtra("session")).getToUser().getUserId());

        // swipe the newest row open and delete it: the session and its messages are gone
        CSNSession deleted = DatabaseManager.getSession(new CSNUser(newer.id));
        // The session is fetched before it is deleted so that its messages can still be queried
        // with it afterwards. Position 0 is the newer peer's row.
        swipeOpenAndDelete(list, 0);
        assertNull(DatabaseManager.getSession(new CSNUser(newer.id)));
        assertTrue(DatabaseManager.getMessages(deleted, 0).isEmpty());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("会话乙", text(list, 0, R.id.tv_nickname));
        assertEquals(View.GONE, tip.getVisibility());

        // with the last one deleted the empty tip shows
        swipeOpenAndDelete(list, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    /**
     * Swipes a row from 10 px inside its right edge to 10 px from the left, in two moves over 150
     * ms. It then waits a second for the row to open and clicks the delete button the swipe
     * revealed. The isShown check makes a swipe that failed to open the row fail here, rather than
     * in a click that does nothing.
     */
    private static void swipeOpenAndDelete(SwipeListView list, int position) {
        int y = rowCenter(list, position);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View delete = list.getChildAt(rowIndex(list, position)).findViewById(R.id.bt_delete);
        assertTrue(delete.isShown());
        delete.performClick();
        // Runs the work the deletion posted, so the adapter count and the tip visibility are
        // current when the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header of the list takes no row, so adapter position p is child p - first visible. */
    private static int rowIndex(SwipeListView list, int position) {
        return position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
    }

    /**
     * Gives the vertical middle of the row in list coordinates; a row from top 100 to bottom 180
     * gives 140. This is the y of every synthetic touch.
     */
    private static int rowCenter(SwipeListView list, int position) {
        View row = list.getChildAt(rowIndex(list, position));
        return (row.getTop() + row.getBottom()) / 2;
    }

    /**
     * Casts the found view to TextView, so an id that names some other kind of view fails here
     * with a ClassCastException.
     */
    private static String text(SwipeListView list, int position, int id) {
        return ((TextView) list.getChildAt(rowIndex(list, position)).findViewById(id)).getText().toString();
    }
}
