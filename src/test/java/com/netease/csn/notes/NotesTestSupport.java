package com.netease.csn.notes;

import android.os.Looper;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.netease.csn.Peer;
import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.view.CSNCardContainer;
import com.netease.csn.view.CSNCardNoteView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the notes tests share: the main screen as the app starts it, the note box, and what the server
 * keeps as renoted by the app's user.
 */
public abstract class NotesTestSupport extends TestSupport {

    static String renotedIds() throws Exception {
        return post("/s/my/renoted/", new RequestParams()).getJSONArray("noteIds").toString();
    }

    CSNMainActivity startMain() {
        return Robolectric.buildActivity(CSNMainActivity.class).setup().get();
    }

    /**
     * Another user publishes a note and the app's user opens the box, which picks it; returns the
     * box once the stack has settled with that note on top.
     */
    CSNCardContainer boxWithNoteOf(String author, String text, int route) throws Exception {
        int noteId = Peer.signup(author).publish(text, route);
        signUpApp(author + "-reader");
        CSNMainActivity main = startMain();
        CSNCardContainer box = (CSNCardContainer) main.findViewById(R.id.cc_notes);
        TestSupport.waitFor(() -> ids(box).contains(noteId));
        runFor(3000);
        // notes published meanwhile by others sharing the server may lie above it
        while (box.topCard.note.getNoteId() != noteId) {
            box.findViewById(R.id.bt_denote).performClick();
            runFor(1000);
        }
        return box;
    }

    /** Lets animations and delayed tasks run for the given time. */
    static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<Integer> ids(CSNCardContainer box) {
        List<Integer> ids = new ArrayList<>();
        for (CSNNote note : box.getNoteList()) {
            ids.add(note.getNoteId());
        }
        return ids;
    }

    /** The card that shows the note. */
    static CSNCardNoteView card(CSNCardContainer box, int noteId) {
        ViewGroup cards = (ViewGroup) box.findViewById(R.id.fl_container);
        for (int i = 1; i < cards.getChildCount(); i++) {
            CSNCardNoteView card = (CSNCardNoteView) cards.getChildAt(i);
            if (card.note.getNoteId() == noteId) {
                return card;
            }
        }
        throw new AssertionError("no card shows note " + noteId);
    }
}
