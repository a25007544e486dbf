/*
 * Exercises each item of the chat's options menu through Robolectric shadows: clear, report,
 * delete and block. A confirmation is cancelled first and then accepted. Results are checked in
 * the adapter, in DatabaseManager and in whether the activity is finishing. Messages come from a
 * Peer through ImChatTest's helpers.
 */
package com.netease.csn.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.netease.csn.R;
import com.netease.csn.Peer;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.entity.CSNUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseManager;
import unnamed.PrefHelper;

/**
 * The chat menu: clear the messages, delete the conversation, block and report the user, each
 * asked first and each with its cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatMenuTest extends TestSupport {

    /**
     * Returns the newest alert dialog, which is the one the item opened. If the item opened none,
     * it would be an earlier dialog.
     */
    private static AlertDialog menu(CSNChatActivity chat, int itemId) {
        shadowOf(chat).clickMenuItem(itemId);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work posted by the click handlers before the test asserts on the screen
        // or the store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearDeleteBlockAndReport() throws Exception {
        signUpApp("菜单甲");
        Peer peer = Peer.signup("菜单乙");
        CSNSession session = ImChatTest.receiveFrom(peer, "一", "二");
        CSNChatActivity chat = ImChatTest.openChat(session);
        // Both texts received from the peer appear as rows in the open chat.
        assertEquals(2, CSNChatActivity.getAdapter(chat).getCount());

        // clear: cancel keeps the messages, confirm removes them from the screen and the store
        AlertDialog dialog = menu(chat, R.id.menu_clear_message);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(2, CSNChatActivity.getAdapter(chat).getCount());
        // Each menu click builds a new dialog, so the confirm goes to a fresh dialog and not to
        // the cancelled one.
        click(menu(chat, R.id.menu_clear_message), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, CSNChatActivity.getAdapter(chat).getCount());
        // Page 0 of the stored messages is empty, so clearing also removed them from the database.
        assertTrue(DatabaseManager.getMessages(session, 0).isEmpty());

        // report with a reason, after a cancelled try
        dialog = menu(chat, R.id.menu_blame_user);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Report shows a list of reasons; choosing item 1 sends the report without a separate
        // confirm button.
        shadowOf(menu(chat, R.id.menu_blame_user)).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast appears only after the server replies, so this waits on it instead of
        // asserting at once.
        waitFor(() -> chat.getString(R.string.im_toast_blame_user_succeed)
                .equals(ShadowToast.getTextOfLatestToast()));

        // delete the conversation: cancel keeps it, confirm drops it and closes the chat
        click(menu(chat, R.id.menu_delete_session), DialogInterface.BUTTON_NEGATIVE);
        // After a cancel, the session with the peer is still in the store.
        assertNotNull(DatabaseManager.getSession(new CSNUser(peer.id)));
        click(menu(chat, R.id.menu_delete_session), DialogInterface.BUTTON_POSITIVE);
        assertNull(DatabaseManager.getSession(new CSNUser(peer.id)));
        assertTrue(chat.isFinishing());

        // block: the server takes it, the conversation goes and the chat closes
        CSNChatActivity blocking = ImChatTest.openChat(ImChatTest.receiveFrom(peer, "三"));
        click(menu(blocking, R.id.menu_block_user), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(blocking.isFinishing());
        click(menu(blocking, R.id.menu_block_user), DialogInterface.BUTTON_POSITIVE);
        // Blocking finishes the activity only after the server's reply, so this waits instead of
        // asserting.
        waitFor(blocking::isFinishing);
        assertNull(DatabaseManager.getSession(new CSNUser(peer.id)));
        // the blocked user's texts no longer arrive
        peer.post("/s/im/send-text/", "to", "" + PrefHelper.getAccountId(), "text", "四");
        Peer other = Peer.signup("菜单丙");
        // Receiving from another user forces a receive cycle that would also have picked up the
        // blocked peer's text.
        ImChatTest.receiveFrom(other, "五");
        shadowOf(Looper.getMainLooper()).idle();
        // No session was recreated for the blocked peer after that cycle.
        assertNull(DatabaseManager.getSession(new CSNUser(peer.id)));
    }
}
