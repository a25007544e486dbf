/*
 * Tests the comment screen for a note that a Peer author published and the app received. Comments
 * come in pages from the server through the store; pulling up at the bottom loads more, and the
 * publish button creates a new comment with the next floor number. If the note was deleted on the
 * server, an attempt to comment shows a toast and closes the screen.
 */
package com.netease.csn.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.Peer;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.CommentAdapter;
import unnamed.NoteApi;
import unnamed.NoteCache;

/**
 * A note's comments: loaded from the server, more at the bottom, publishing one, an empty one not
 * sent, and a note deleted meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class ImCommentTest extends TestSupport {

    private Peer author;

    @Before
    public void setUp() throws Exception {
        signUpApp("评论甲");
        author = Peer.signup("评论乙");
    }

    /** The author publishes a note with the comments and the app receives it. */
    private int noteWithComments(int comments) throws Exception {
        // Route 1 puts the note in the hall, which the app's note receive fetches.
        int noteId = author.publish("来评论", 1);
        for (int i = 1; i <= comments; i++) {
            // The comments are numbered in posting order, so "评论1" is the oldest and "评论n" the
            // newest.
            author.post("/s/comment/publish/", "noteId", "" + noteId, "text", "评论" + i);
        }
        NoteApi.getInstance().receive();
        waitFor(() -> NoteCache.getInstance().getNoteById(noteId) != null);
        return noteId;
    }

    private static CSNCommentActivity open(int noteId) {
        // The extra "note" is the note's int id, not the note object.
        return Robolectric.buildActivity(CSNCommentActivity.class, new Intent().putExtra("note", noteId)).setup().get();
    }

    private static CommentAdapter adapter(ListView list) {
        // The list wraps the adapter in a HeaderViewListAdapter because it has a header or footer;
        // the cast depends on that.
        return (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Scrolled to the bottom and pulled up: the footer loads more. */
    private static void pullUp(ListView list) {
        // Selects the last data row; the footers are counted in getCount and are left out.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A drag from y=400 up to y=0: moves at 340, 280 and down to 40 in 60 px steps at times
        // t+60 to t+360, then a release at t+500.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 340; y >= 0; y -= 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 0, 0));
        // 600 ms of looper time lets the footer's load, and any animation after it, finish before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void commentsLoadMoreAndPublish() throws Exception {
        int noteId = noteWithComments(32);
        CSNCommentActivity activity = open(noteId);
        ListView list = (ListView) activity.findViewById(R.id.xlv_comments);
        // a first page (15 or more) from the server through the store
        waitFor(() -> adapter(list).getCount() >= 15);
        // Oldest comment first.
        assertEquals("评论1", adapter(list).getItem(0).getText());

        // pulled up at the bottom, more load, until all are shown
        for (int shown = adapter(list).getCount(); shown < 32; shown = adapter(list).getCount()) {
            pullUp(list);
            assertTrue(adapter(list).getCount() > shown);
        }
        assertEquals("评论32", adapter(list).getItem(31).getText());

        // empty input: the send button is off; a text is published and shown with its floor
        TextView send = (TextView) activity.findViewById(R.id.tv_publish);
        EditText input = (EditText) activity.findViewById(R.id.et_input);
        // An empty input keeps the send button disabled.
        assertFalse(send.isEnabled());
        input.setText("沙发");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> adapter(list).getCount() == 33);
        assertEquals("沙发", adapter(list).getItem(32).getText());
        // The new comment gets floor 33, the one after the 32 existing comments.
        assertEquals(33, adapter(list).getItem(32).getFloor());
        // After a successful publish the input is cleared, which disables the button again.
        assertEquals("", input.getText().toString());
        assertFalse(send.isEnabled());
        // Offset 32 with a limit of 5 reads back from the server the first comment after the 32
        // existing ones.
        assertEquals("沙发", author.post("/s/comment/get/", "noteId", "" + noteId, "offset", "32", "limit", "5")
                .getJSONArray("comments").getJSONObject(0).getString("text"));
    }

    @Test
    public void deletedNoteClosesTheScreen() throws Exception {
        int noteId = noteWithComments(1);
        CSNCommentActivity activity = open(noteId);
        ListView list = (ListView) activity.findViewById(R.id.xlv_comments);
        waitFor(() -> adapter(list).getCount() == 1);
        // The note is deleted on the server after the screen has loaded its comments, so the
        // screen does not know yet.
        author.post("/s/note/delete/", "noteId", "" + noteId);

        ((EditText) activity.findViewById(R.id.et_input)).setText("还在吗");
        activity.findViewById(R.id.tv_publish).performClick();
        // The toast appears only once the server refuses the comment, so this waits for it.
        waitFor(() -> activity.getString(R.string.toast_note_is_deleted)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Moves the looper clock on so that a close posted with a delay runs before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }
}
