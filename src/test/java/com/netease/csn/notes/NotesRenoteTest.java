/*
 * Checks that renote and denote take a note off the top of the box and out of the NEW notes.
 * Renote alone also puts it into the RENOTE notes and the server's renoted list. Swipes are
 * simulated by drag, which feeds the box a down, four moves and an up. waitForReply then polls the
 * request cache until the note's entry is gone. The last test queues requests, destroys the sync
 * service, clears the singletons and starts the service again, showing that stored requests are
 * sent again.
 */
package com.netease.csn.notes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.loopj.android.http.RequestParams;
import com.netease.csn.Peer;
import com.netease.csn.R;
import com.netease.csn.entity.CSNHttpRequest;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.service.CSNDataSyncService;
import com.netease.csn.view.CSNCardContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import unnamed.HttpRequestCache;
import unnamed.NoteApi;
import unnamed.NoteCache;
import unnamed.PrefHelper;

/**
 * Renote and denote: buttons, a swipe past the threshold, a fling, and a pending request that
 * outlives the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesRenoteTest extends NotesTestSupport {

    private static String renotedIds() throws Exception {
        // Returns the server's renoted ids as JSON text; callers search it for an id as a
        // substring.
        return post("/s/my/renoted/", new RequestParams()).getJSONArray("noteIds").toString();
    }

    private static boolean isNew(CSNNote note) {
        return NoteCache.getInstance().getNotes(CSNNote.CSNNoteType.NEW).contains(note);
    }

    private static boolean isRenoted(CSNNote note) {
        return NoteCache.getInstance().getNotes(CSNNote.CSNNoteType.RENOTE).contains(note);
    }

    /** Waits until the server has answered the note's renote or denote. */
    private static void waitForReply(CSNNote note) {
        // A request entry keyed by the note id stays while the reply is outstanding, so its
        // absence is taken as answered.
        waitFor(() -> HttpRequestCache.getInstance().requests.get(note.getNoteId()) == null);
    }

    /** Drags the top card horizontally by dx in steps of the given time. */
    private static void drag(CSNCardContainer box, float dx, long stepMillis) {
        // Starts at the card's centre in the box's coordinates, since getLeft and getTop are
        // relative to the box.
        float x = box.topCard.getLeft() + box.topCard.getWidth() / 2f;
        float y = box.topCard.getTop() + box.topCard.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four even moves: with dx 300 the finger sits at x plus 75, 150, 225 and 300; stepMillis
        // sets the speed, so 100 ms steps give a slow drag and 5 ms steps a fast one.
        for (int i = 1; i <= 4; i++) {
            box.dispatchTouchEvent(MotionEvent.obtain(down, down + i * stepMillis, MotionEvent.ACTION_MOVE,
                    x + dx * i / 4, y, 0));
        }
        box.dispatchTouchEvent(MotionEvent.obtain(down, down + 5 * stepMillis, MotionEvent.ACTION_UP,
                x + dx, y, 0));
        // A second of looper time lets the card finish flying off or springing back.
        runFor(1000);
    }

    @Test
    public void theRenoteButtonPassesTheNoteOn() throws Exception {
        CSNCardContainer box = boxWithNoteOf("renote-b", "转发我", 1);
        CSNNote note = box.topCard.note;
        assertTrue(isNew(note));
        // The button sits in the box and acts on the top card.
        box.findViewById(R.id.bt_renote).performClick();
        runFor(1000);
        waitForReply(note);
        assertFalse(box.getNoteList().contains(note));
        assertFalse(isNew(note));
        assertTrue(isRenoted(note));
        assertTrue(renotedIds().contains(String.valueOf(note.getNoteId())));
    }

    @Test
    public void aSwipeRightPastTheThresholdDenotes() throws Exception {
        CSNCardContainer box = boxWithNoteOf("denote-b", "丢掉我", 1);
        CSNNote note = box.topCard.note;
        // 300 pixels to the right in 100 ms steps is slow, so the card goes only because of the
        // distance, not a fling.
        drag(box, 300, 100);
        waitForReply(note);
        assertFalse(box.getNoteList().contains(note));
        assertFalse(isNew(note));
        assertFalse(isRenoted(note));
        assertFalse(renotedIds().contains(String.valueOf(note.getNoteId())));
    }

    @Test
    public void aShortSwipeSpringsBackButAFlingRenotes() throws Exception {
        CSNCardContainer box = boxWithNoteOf("fling-b", "甩出去", 1);
        CSNNote note = box.topCard.note;
        // 120 pixels to the left over 4 seconds is too short and too slow, so the card stays; the
        // same distance in 5 ms steps is fast enough to count as a fling.
        drag(box, -120, 1000);
        assertTrue(box.getNoteList().contains(note));
        drag(box, -120, 5);
        waitForReply(note);
        assertFalse(box.getNoteList().contains(note));
        assertTrue(isRenoted(note));
    }

    @Test
    public void aPendingRenoteOrDenoteOutlivesTheAppAndIsSentAgain() throws Exception {
        Peer b = Peer.signup("pending-b");
        int noteId = b.publish("等会儿再转", 1);
        int denoted = b.publish("等会儿再丢", 1);
        ServiceController<CSNDataSyncService> service = signUpApp("pending-a");
        NoteApi.getInstance().pick();
        waitFor(() -> NoteCache.getInstance().getNoteById(denoted) != null);
        // a renote and a denote are queued, and the app ends before they are sent; the denoted
        // note has no type left, so the next start no longer caches it
        HttpRequestCache.getInstance().putRequest(new CSNHttpRequest(CSNNoteEvent.CSNNoteEventType.RENOTE, noteId));
        HttpRequestCache.getInstance().putRequest(new CSNHttpRequest(CSNNoteEvent.CSNNoteEventType.DENOTE, denoted));
        // Dropping NEW leaves the denoted note with no type, as a handled denote would leave it.
        NoteCache.getInstance().removeNoteType(NoteCache.getInstance().getNoteById(denoted), CSNNote.CSNNoteType.NEW);
        // Destroying the service must store the queue, which the preferences check then finds by
        // the renote's id.
        service.destroy();
        assertTrue(PrefHelper.getHttpCache().contains(String.valueOf(noteId)));

        // a new process: the caches load again from what was stored
        setStatic(NoteCache.class, "instance", null);
        setStatic(HttpRequestCache.class, "instance", null);
        Robolectric.buildService(CSNDataSyncService.class).create();
        NoteApi.getInstance().receive();
        // The queue empties only when every stored request has been answered, and the renote must
        // then show on the server.
        waitFor(() -> HttpRequestCache.getInstance().requests.size() == 0);
        assertTrue(renotedIds().contains(String.valueOf(noteId)));
    }
}
