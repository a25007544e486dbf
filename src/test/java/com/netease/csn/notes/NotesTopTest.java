/*
 * Checks the top lists tab. Notes renoted by two users show under nearby or hall according to the
 * route they were published with. The period buttons reload the list, and pulling the list down
 * fetches notes renoted since. shown reads note ids straight from the adapter and skips any item
 * that is not a note.
 */
package com.netease.csn.notes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.netease.csn.Peer;
import com.netease.csn.R;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The top lists tab: nearby or hall over a period, refreshed by pulling the list down.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTopTest extends NotesTestSupport {

    private static List<Integer> shown(ListView list) {
        List<Integer> ids = new ArrayList<>();
        // The adapter also holds header and footer items, so only CSNNote items are kept.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CSNNote) {
                ids.add(((CSNNote) item).getNoteId());
            }
        }
        return ids;
    }

    /** Two users renote the notes, so they rank high in the top lists of their routes. */
    private static void renoteTwice(String nickname, int... noteIds) throws Exception {
        // Two separate signups, the nickname plus 0 and plus 1, each renote every given note once.
        for (int i = 0; i < 2; i++) {
            Peer peer = Peer.signup(nickname + i);
            for (int noteId : noteIds) {
                peer.post("/s/note/renote/", "noteId", String.valueOf(noteId));
            }
        }
    }

    @Test
    public void theHallListShowsRenotedHallNotesAndAPullRefreshesIt() throws Exception {
        Peer b = Peer.signup("top-b");
        // The assertions below expect the route 1 note only in the hall list and the route 0 note
        // only in the nearby one.
        int hall = b.publish("大厅的纸条", 1);
        int nearby = b.publish("附近的纸条", 0);
        renoteTwice("top-c", hall, nearby);
        signUpApp("top-a");
        CSNMainActivity main = startMain();
        // Tab index 1 is the top lists tab, and 200 ms lets the switch settle.
        main.showTab(1);
        runFor(200);
        ListView list = (ListView) main.findViewById(R.id.xlv_notes);
        // nearby over 24 hours first
        waitFor(() -> shown(list).contains(nearby));
        assertFalse(shown(list).contains(hall));

        main.findViewById(R.id.rb_hall).performClick();
        runFor(200);
        waitFor(() -> shown(list).contains(hall));
        assertFalse(shown(list).contains(nearby));
        // Switching to the 30 day period must still show the hall note.
        main.findViewById(R.id.rb_30d).performClick();
        runFor(200);
        waitFor(() -> shown(list).contains(hall));

        // a newly renoted hall note comes with the next pull
        int later = Peer.signup("top-e").publish("后来的纸条", 1);
        renoteTwice("top-f", later);
        long down = SystemClock.uptimeMillis();
        // Ten moves of 40 pixels every 50 ms pull the list from y 100 to 500, and the release at
        // 500 after 600 ms is what asks for the refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, 100,
                    100 + i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        runFor(200);
        waitFor(() -> shown(list).contains(later));
        // The earlier hall note must still be listed after the refresh.
        assertTrue(shown(list).indexOf(hall) >= 0);
    }
}
