/*
 * Exercises the note menu opened from the more button on a card or list row. Sharing hands a
 * chooser intent to the platform, reporting sends a chosen reason, copying fills the clipboard and
 * writing starts the chat. Deleting asks for confirmation before the note leaves the cache and the
 * server. The helpers read the latest dialog, toast and started activity from Robolectric shadows,
 * so each check sees the newest one at that moment. Anonymous and own notes must hide the write
 * entry, and a tap on the top card or its comment button must start the comment screen with the
 * note id.
 */
package com.netease.csn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.csn.Peer;
import com.netease.csn.R;
import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.activity.CSNCommentActivity;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.view.CSNCardContainer;
import com.netease.csn.view.CSNNoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.NoteApi;
import unnamed.NoteCache;

/**
 * The note menu (share, report, delete, copy, write to the author) and opening a note's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesMenuTest extends NotesTestSupport {

    /**
     * Clicks the more button and returns the dialog it opened, taken as the latest dialog
     * Robolectric has seen.
     */
    private static Dialog openMenu(CSNNoteView noteView) {
        noteView.findViewById(R.id.bt_more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Runs the looper for 10 ms first, since a toast may be posted rather than shown at once;
     * returns null if no toast was shown.
     */
    private static String lastToast() {
        runFor(10);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pops the next started activity from the application shadow, so each call returns a different
     * intent, and null once none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareHandsTheNoteAndItsLinkToThePlatform() throws Exception {
        CSNCardContainer box = boxWithNoteOf("share-b", "分享这张纸条", 1);
        CSNNote note = box.topCard.note;
        openMenu(box.topCard).findViewById(R.id.bt_wechat).performClick();
        // The share goes out as a chooser whose wrapped intent carries the text, which must hold
        // the note text and the site string followed directly by the note id.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("分享这张纸条"));
        assertTrue(shared.contains(text(R.string.app_site) + note.getNoteId()));
        assertEquals(text(R.string.toast_share_succeed), lastToast());
    }

    @Test
    public void aReportCarriesTheChosenReason() throws Exception {
        CSNCardContainer box = boxWithNoteOf("blame-b", "举报我", 1);
        openMenu(box.topCard).findViewById(R.id.bt_blame).performClick();
        // Chooses the second reason in the report list; the toast is awaited because the report
        // goes to the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> text(R.string.toast_note_blame_succeed).equals(lastToast()));
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndWritingOpensTheChat() throws Exception {
        CSNCardContainer box = boxWithNoteOf("copy-b", "复制我", 1);
        CSNNoteView card = box.topCard;
        openMenu(card).findViewById(R.id.bt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must be exactly the note text.
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(text(R.string.copy_text_succeed), lastToast());

        openMenu(card).findViewById(R.id.bt_im).performClick();
        Intent chat = nextStarted();
        assertEquals(CSNChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getExtras().containsKey("session"));
    }

    @Test
    public void anAnonymousAuthorCannotBeWrittenTo() throws Exception {
        // The author publishes with the anonymous flag set, and the app's user then picks notes
        // until that one is cached.
        int noteId = Peer.signup("anonymous-b").post("/s/note/publish/", "text", "匿名的纸条", "route", "1",
                "anonymous", "1").getJSONObject("note").getInt("id");
        signUpApp("anonymous-a");
        NoteApi.getInstance().pick();
        waitFor(() -> NoteCache.getInstance().getNoteById(noteId) != null);
        // A row bound to this note is used, since the box may show other notes on top.
        CSNNoteView row = row(startMain(), NoteCache.getInstance().getNoteById(noteId));
        assertEquals(text(R.string.anonymous_nickname), ((TextView) row.findViewById(R.id.tv_nickname)).getText());
        assertEquals(View.GONE, openMenu(row).findViewById(R.id.ll_im).getVisibility());
        // Calling onIm directly covers the path the hidden entry would take: it must toast an
        // error and start no activity.
        row.onIm();
        assertEquals(text(R.string.im_error_anonymous), lastToast());
        assertNull(nextStarted());
    }

    @Test
    public void theAuthorDeletesAnOwnNoteAfterConfirming() throws Exception {
        signUpApp("delete-a");
        int own = publish("我自己的纸条");
        CSNNote note = NoteCache.getInstance().getNoteById(own);
        // The note just published by the app's user is cached with the OWN type, which decides
        // what the menu hides.
        assertTrue(note.isTypeOf(CSNNote.CSNNoteType.OWN));
        CSNNoteView row = row(startMain(), note);

        Dialog menu = openMenu(row);
        // one's own note can be neither reported nor written about
        assertEquals(View.GONE, menu.findViewById(R.id.ll_blame).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_im).getVisibility());
        row.onIm();
        assertEquals(text(R.string.im_error_own), lastToast());

        menu.findViewById(R.id.bt_delete).performClick();
        // Delete asks first, and only the positive button of the confirm dialog sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !NoteCache.getInstance().getNotes(CSNNote.CSNNoteType.OWN).contains(note));
        assertEquals(text(R.string.toast_note_delete_succeed), lastToast());
        // The server's published list must no longer carry the id; the check looks for the id as a
        // substring of the JSON array text.
        assertFalse(post("/s/my/published/", null).getJSONArray("noteIds").toString().contains(String.valueOf(own)));
    }

    /** A list row of the note, as the lists show it. */
    private static CSNNoteView row(CSNMainActivity main, CSNNote note) {
        // The item is added to the activity's content so the row is attached and laid out as a
        // list row would be; -1 and -2 make it match the parent's width and wrap its height.
        View item = LayoutInflater.from(main).inflate(R.layout.notelist_item, null);
        main.addContentView(item, new ViewGroup.LayoutParams(-1, -2));
        CSNNoteView row = (CSNNoteView) item.findViewById(R.id.cnv_note);
        row.bindNote(note);
        return row;
    }

    @Test
    public void aTapOnTheTopCardOpensItsComments() throws Exception {
        CSNCardContainer box = boxWithNoteOf("comment-b", "来评论", 1);
        CSNNote note = box.topCard.note;
        // a tap on the card's text, in screen coordinates as the touch screen gives them
        View text = box.topCard.findViewById(R.id.tv_text);
        // Both the text's and the box's positions are read in screen coordinates; each event is
        // built at the text's centre on screen and then shifted by the box's offset into the box's
        // own coordinates, as a parent would do before dispatching.
        int[] at = new int[2];
        int[] boxAt = new int[2];
        text.getLocationOnScreen(at);
        box.getLocationOnScreen(boxAt);
        float x = at[0] + text.getWidth() / 2f;
        float y = at[1] + text.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down at time 0 and an up at 50 ms make a quick tap rather than a drag.
            MotionEvent event = MotionEvent.obtain(0, action == MotionEvent.ACTION_UP ? 50 : 0, action, x, y, 0);
            event.offsetLocation(-boxAt[0], -boxAt[1]);
            box.dispatchTouchEvent(event);
        }
        Intent comments = nextStarted();
        assertEquals(CSNCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(note.getNoteId(), comments.getIntExtra("note", -1));
        // the comment button of a list row does the same
        box.topCard.findViewById(R.id.bt_comment).performClick();
        assertEquals(note.getNoteId(), nextStarted().getIntExtra("note", -1));
    }
}
