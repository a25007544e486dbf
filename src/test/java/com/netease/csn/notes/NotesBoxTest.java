/*
 * Tests the note box tab of the main screen. It covers the first pick of other users' notes into a
 * stacked card container, notes that arrive by push, counts refreshed on a renote or a GET_INFO
 * event, deleting the top card, the empty state with its pick button, and the one-time guide. Each
 * test creates notes through Peer accounts on the server, signs up the app user and starts the
 * main screen. It then polls with waitFor and runs animations with runFor before reading card
 * views. Cards are found through the container's fl_container, whose first child is not a card and
 * whose last child is the top card.
 */
package com.netease.csn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.csn.Peer;
import com.netease.csn.R;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.view.CSNCardContainer;
import com.netease.csn.view.CSNCardNoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AnimatorSet;
import unnamed.NewbieGuideDialog;
import unnamed.NoteApi;
import unnamed.EventBusHolder;
import unnamed.PrefHelper;
import unnamed.ValueAnimator;

/**
 * The note box tab: picking, pushed notes, the card stack, counts, the badge and the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesBoxTest extends NotesTestSupport {

    /** The card that shows the note. */
    private static CSNCardNoteView card(CSNCardContainer box, int noteId) {
        ViewGroup cards = (ViewGroup) box.findViewById(R.id.fl_container);
        // Starts at 1 because child 0 of the container is not a card.
        for (int i = 1; i < cards.getChildCount(); i++) {
            CSNCardNoteView card = (CSNCardNoteView) cards.getChildAt(i);
            if (card.note.getNoteId() == noteId) {
                return card;
            }
        }
        throw new AssertionError("no card shows note " + noteId);
    }

    @Test
    public void emptyBoxPicksOthersNotesAndDropsTheCardsIn() throws Exception {
        Peer b = Peer.signup("box-b");
        int first = b.publish("第一张", 1);
        int second = b.publish("第二张", 1);
        signUpApp("box-a");
        CSNMainActivity main = startMain();
        CSNCardContainer box = (CSNCardContainer) main.findViewById(R.id.cc_notes);

        // Both notes exist before the app user signs up, so the first pick must bring both of
        // them.
        waitFor(() -> ids(box).contains(first) && ids(box).contains(second));
        // the drop-in has ended: every card shows, each lower card sits further down and smaller
        runFor(3000);
        // At most four cards sit in the stack, plus the non-card first child: 2 notes give 3
        // children, and 6 notes give 5.
        ViewGroup cards = (ViewGroup) box.findViewById(R.id.fl_container);
        assertEquals(Math.min(4, box.adapter.getCount()) + 1, cards.getChildCount());
        for (int i = 1; i < cards.getChildCount(); i++) {
            assertEquals(View.VISIBLE, cards.getChildAt(i).getVisibility());
        }
        View top = cards.getChildAt(cards.getChildCount() - 1);
        View below = cards.getChildAt(cards.getChildCount() - 2);
        // The top card sits higher and is larger than the card below it, which is what gives the
        // stack its layers.
        assertTrue(top == box.topCard && top.getTranslationY() < below.getTranslationY());
        assertTrue(top.getScaleX() > below.getScaleX());
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_loading).getVisibility());
        // The new-count badge shows the number of notes in the box and is visible while there are
        // any.
        assertEquals(String.valueOf(box.adapter.getCount()), main.newCountView.getText().toString());
        assertEquals(View.VISIBLE, main.newCountView.getVisibility());
        // the box's guide shows once the stack has settled, and only once
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof NewbieGuideDialog);
        assertTrue(PrefHelper.isNewbieGuideNoteboxShown());
        // Switching away and back must not open the guide again; assertSame shows that no newer
        // dialog appeared.
        main.showTab(1);
        main.showTab(0);
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushedNotesJoinTheBoxAndCountsRefresh() throws Exception {
        signUpApp("push-a");
        CSNMainActivity main = startMain();
        CSNCardContainer box = (CSNCardContainer) main.findViewById(R.id.cc_notes);
        waitFor(() -> main.findViewById(R.id.ll_loading).getVisibility() == View.GONE);

        int pushed = Peer.signup("push-b").publish("推送来的纸条", 1);
        // what the push receiver calls when the server tells of new notes
        NoteApi.getInstance().receive();
        // The pushed note was published after the box loaded, so only the receive call can bring
        // it into the stack.
        waitFor(() -> ids(box).contains(pushed));
        runFor(3000);

        // someone renotes it; the counts refresh when the box shows again
        Peer.signup("push-c").post("/s/note/renote/", "noteId", String.valueOf(pushed));
        // Right after the renote, the card still shows 0; its count refreshes only when the box is
        // shown again.
        TextView renoteCount = (TextView) card(box, pushed).findViewById(R.id.tv_renote);
        assertEquals("0", renoteCount.getText().toString());
        main.showTab(1);
        main.showTab(0);
        waitFor(() -> renoteCount.getText().toString().equals("1"));
        // info loaded into another copy of the note shows as well
        CSNNote loaded = new CSNNote(pushed);
        // The event carries a different CSNNote object with the same id and a renote count of 2.
        // The card's count follows it at once, with no tab switch.
        loaded.setUser(card(box, pushed).note.getUser());
        loaded.setRenoteCount(2);
        EventBusHolder.getInstance().post(new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.GET_INFO,
                CSNEvent.CSNEventStatus.STORED, loaded));
        assertEquals("2", renoteCount.getText().toString());
    }

    @Test
    public void aDeletedTopNoteMovesEachCardBelowUpOneSlot() throws Exception {
        Peer b = Peer.signup("gone-b");
        b.publish("第三张", 1);
        b.publish("第二张", 1);
        CSNCardContainer box = boxWithNoteOf("gone-c", "被删的", 1);
        // Deletes the note on the current top card through a STORED DELETE event. After the
        // animation, the new top card must again be larger than the one below it.
        EventBusHolder.getInstance().post(new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.DELETE,
                CSNEvent.CSNEventStatus.STORED, box.topCard.note));
        runFor(1000);
        ViewGroup cards = (ViewGroup) box.findViewById(R.id.fl_container);
        View top = cards.getChildAt(cards.getChildCount() - 1);
        assertTrue(top == box.topCard && top.getScaleX() > cards.getChildAt(cards.getChildCount() - 2).getScaleX());
    }

    @Test
    public void aStackAnimationSetStartsAgainAfterAnotherPlay() {
        AnimatorSet set = new AnimatorSet();
        // one animator after two others
        set.play(ValueAnimator.ofFloat(0f, 1f)).with(ValueAnimator.ofFloat(0f, 1f))
                .with(ValueAnimator.ofFloat(0f, 1f));
        // Starts one AnimatorSet, lets it run, adds another animator with play and starts it
        // again. The test passes as long as neither start throws.
        set.start();
        runFor(1000);
        set.play(ValueAnimator.ofFloat(0f, 1f));
        set.start();
    }

    @Test
    public void anEmptyBoxSaysSoAndThePickButtonFetchesNewNotes() throws Exception {
        signUpApp("empty-a");
        // this user has seen every note the server holds
        while (post("/s/note/pick/", null).getJSONArray("notes").length() > 0) {
        }
        // The loop picks until the server returns an empty notes array, so every note counts as
        // seen for this user. The condition does all the work, so the loop body is empty.
        CSNMainActivity main = startMain();
        waitFor(() -> main.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(main.getString(R.string.note_box_pick_none),
                ((TextView) main.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(View.GONE, main.newCountView.getVisibility());
        // a note deleted elsewhere while the box is empty changes nothing here
        EventBusHolder.getInstance().post(new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.DELETE,
                CSNEvent.CSNEventStatus.STORED, new CSNNote()));
        // A DELETE for a blank note while the box is empty must leave the empty state unchanged.
        runFor(100);

        int fresh = Peer.signup("empty-b").publish("新的纸条", 1);
        // With a new note now on the server, the pick button fetches it, hides the empty view and
        // sets the badge to 1.
        main.findViewById(R.id.bt_pick).performClick();
        CSNCardContainer box = (CSNCardContainer) main.findViewById(R.id.cc_notes);
        waitFor(() -> ids(box).contains(fresh));
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("1", main.newCountView.getText().toString());
    }
}
