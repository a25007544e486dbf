/*
 * Helpers shared by the notes tests: starting the main activity, reaching a box whose top card is
 * a given peer's note, running the main looper for a time, and listing a box's note ids.
 */
package com.netease.csn.notes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.csn.Peer;
import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.view.CSNCardContainer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the notes tests share: the main screen as the app starts it, and the note box.
 */
public abstract class NotesTestSupport extends TestSupport {

    CSNMainActivity startMain() {
        // setup drives the activity through create, start, resume and visible.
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
        // The box fills asynchronously, so the wait lasts until the note id is among its notes.
        waitFor(() -> ids(box).contains(noteId));
        // Three more seconds let the stack settle before the top card is read.
        runFor(3000);
        // notes published meanwhile by others sharing the server may lie above it
        while (box.topCard.note.getNoteId() != noteId) {
            // Each denote moves the card above the note off the top, and each pass gives it a
            // second to animate away.
            box.findViewById(R.id.bt_denote).performClick();
            runFor(1000);
        }
        return box;
    }

    /** Lets animations and delayed tasks run for the given time. */
    static void runFor(long millis) {
        // Advances the paused main looper's clock, so posted and delayed work due within that time
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<Integer> ids(CSNCardContainer box) {
        List<Integer> ids = new ArrayList<>();
        for (CSNNote note : box.getNoteList()) {
            ids.add(note.getNoteId());
        }
        return ids;
    }
}
