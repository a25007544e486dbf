/*
 * Tests the chat screen against the in-process server, with the app signed up and one Peer per
 * test. receiveFrom has a peer send texts, triggers the app's receive, and waits until the store
 * holds them; openChat builds CSNChatActivity from the returned session. Sends are driven through
 * the input and publish views, and their results are read back from the peer's receive endpoint.
 * ImChatMenuTest reuses receiveFrom and openChat.
 */
package com.netease.csn.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.csn.R;
import com.netease.csn.Peer;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.view.CSNMessageView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.DatabaseManager;
import unnamed.MessageApi;
import unnamed.NoteApi;
import unnamed.NoteCache;
import unnamed.NoteViewImpl;
import unnamed.PrefHelper;

/**
 * The chat: opened from a session or a note, the newest page and pulling for earlier ones,
 * sending (empty text refused), a failed send resent, and received messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends TestSupport {

    /**
     * A fresh Peer each test, created after the app signs up in setUp.
     */
    private Peer peer;

    @Before
    public void setUp() throws Exception {
        signUpApp("聊天甲");
        peer = Peer.signup("聊天乙");
    }

    /** The peer sends the texts, the app receives them; returns the peer's session. */
    static CSNSession receiveFrom(Peer from, String... texts) throws Exception {
        // Counting beforehand lets the wait below work when the session already holds messages.
        int before = stored(from);
        for (String text : texts) {
            // The texts are sent one request at a time, addressed to the app user's account id.
            from.post("/s/im/send-text/", "to", "" + PrefHelper.getAccountId(), "text", text);
        }
        // The app does not poll by itself here; this call is what makes it fetch the new messages.
        MessageApi.getInstance().receive();
        // Waits for at least the new number, so that messages arriving from elsewhere do not make
        // it hang.
        waitFor(() -> stored(from) >= before + texts.length);
        return DatabaseManager.getSession(new CSNUser(from.id));
    }

    /** How many messages the store holds in the session with the user, page by page. */
    private static int stored(Peer with) {
        // No session is looked up until the user exists in the store; before the first receive the
        // count is 0.
        CSNSession s = DatabaseManager.getUser(with.id) == null ? null : DatabaseManager.getSession(new CSNUser(with.id));
        int stored = 0;
        // Pages are offsets of 15, and the loop continues only while every page so far was full.
        // With 16 messages it reads 15 at 0, then 1 at 15, and stops at 30 with 16.
        for (int page = 0; s != null && page == stored; page += 15) {
            stored += DatabaseManager.getMessages(s, page).size();
        }
        return stored;
    }

    static CSNChatActivity openChat(CSNSession session) {
        // The session goes in as the "session" extra, which the chat reads back as a Serializable.
        Intent intent = new Intent().putExtra("session", session);
        // setup() runs create, start and resume, so the first page is already loaded when this
        // returns.
        return Robolectric.buildActivity(CSNChatActivity.class, intent).setup().get();
    }

    private static ListView list(CSNChatActivity chat) {
        return (ListView) chat.findViewById(R.id.xlv_messages);
    }

    private static CSNMessage last(CSNChatActivity chat) {
        // Reads the newest row, since the adapter lists messages oldest first.
        return CSNChatActivity.getAdapter(chat).getItem(CSNChatActivity.getAdapter(chat).getCount() - 1);
    }

    private static void send(CSNChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        // Clicking tv_publish is the screen's send action; the text has already been set on
        // et_input.
        chat.findViewById(R.id.tv_publish).performClick();
    }

    /**
     * Looks only at the rows the list has laid out, and compares messages by identity. It throws
     * if the message's row is not on screen.
     */
    private static CSNMessageView rowOf(ListView list, CSNMessage message) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.cmv_message);
            if (v != null && ((CSNMessageView) v).message == message) {
                return (CSNMessageView) v;
            }
        }
        throw new AssertionError("no row for " + message);
    }

    @Test
    public void openedFromSessionShowsNewestAndPullLoadsEarlier() throws Exception {
        // 16 texts plus "最新" give 17 messages, two more than the 15 shown at first.
        String[] texts = new String[16];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "第" + (i + 1) + "条";
        }
        receiveFrom(peer, texts);
        Thread.sleep(1100); // the server's times are in seconds
        // The one-second gap puts "最新" strictly after the others in server time, so it sorts last.
        CSNChatActivity chat = openChat(receiveFrom(peer, "最新"));
        assertEquals("聊天乙", chat.getTitle().toString());
        // the 15 newest, oldest first
        assertEquals(15, CSNChatActivity.getAdapter(chat).getCount());
        assertEquals("最新", last(chat).getText());

        // scrolled to the top and pulled down
        ListView list = list(chat);
        // Moves to the first row, so the drag below counts as a pull at the top.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A drag from y=20 down to y=420 in seven steps of 60 px, ending 500 ms after the press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // All 17 messages are shown after the pull loaded the 2 older ones.
        assertEquals(17, CSNChatActivity.getAdapter(chat).getCount());
    }

    @Test
    public void sendsTextRefusesEmptyAndShowsReceived() throws Exception {
        CSNSession session = receiveFrom(peer, "你好");
        CSNChatActivity chat = openChat(session);
        // Whitespace only is refused: a toast, and the count stays at the 1 received message.
        send(chat, "   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chat.getString(R.string.toast_send_text_message_no_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CSNChatActivity.getAdapter(chat).getCount());

        send(chat, "你好呀");
        // The sent message is a row at once, before the server replies.
        CSNMessage sent = last(chat);
        // read back from the store before the reply, it shows as failed
        assertTrue(DatabaseManager.getMessages(session, 0).stream()
                .anyMatch(m -> m.getMessageState() == CSNMessage.CSNMessageState.SEND_FAILED));
        waitFor(() -> sent.getMessageState() == CSNMessage.CSNMessageState.SEND_SUCCEED);
        // The peer received nothing from the app before, so exactly one message is waiting for it.
        JSONArray ims = peer.post("/s/im/receive/").getJSONArray("ims");
        assertEquals(1, ims.length());
        assertEquals("你好呀", ims.getJSONObject(0).getString("content"));

        // received while the chat is open: shown there; another peer's raises its unread count
        Peer other = Peer.signup("聊天丙");
        // This message reaches the open chat, while the other peer's message has no open chat.
        peer.post("/s/im/send-text/", "to", "" + PrefHelper.getAccountId(), "text", "收到");
        CSNSession otherSession = receiveFrom(other, "打扰了");
        waitFor(() -> "收到".equals(last(chat).getText()));
        // Messages shown in the open chat leave that session's unread count at 0.
        assertEquals(0, DatabaseManager.getSession(new CSNUser(peer.id)).getUnreadMessageCount());
        assertEquals(1, otherSession.getUnreadMessageCount());
    }

    @Test
    public void failedSendShowsResendAndResendingSendsAgain() throws Exception {
        CSNChatActivity chat = openChat(receiveFrom(peer, "你好"));
        // Keeps the old sid so the test can see when the app signs in again.
        String sid = Peer.appSid();
        // The server drops the app's session, so the next send fails.
        Peer.expireAppSession();
        send(chat, "重要的事");
        CSNMessage message = last(chat);
        waitFor(() -> message.getMessageState() == CSNMessage.CSNMessageState.SEND_FAILED);
        shadowOf(Looper.getMainLooper()).idle();
        CSNMessageView row = rowOf(list(chat), message);
        // Only a failed message shows its resend button.
        assertEquals(View.VISIBLE, row.resendButton.getVisibility());
        // the app signs in again by itself after the failure
        waitFor(() -> !sid.equals(Peer.appSid()));

        // cancelled, it stays failed; confirmed, it goes again
        row.resendButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a cancel the message stays failed and the button stays visible.
        assertEquals(CSNMessage.CSNMessageState.SEND_FAILED, message.getMessageState());
        assertEquals(View.VISIBLE, row.resendButton.getVisibility());
        row.resendButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button is hidden as soon as the resend is confirmed, before the server replies.
        assertEquals(View.GONE, row.resendButton.getVisibility());
        waitFor(() -> message.getMessageState() == CSNMessage.CSNMessageState.SEND_SUCCEED);
        JSONArray ims = peer.post("/s/im/receive/").getJSONArray("ims");
        // Checks the peer's last message, so the test does not depend on how many messages reached
        // it.
        assertEquals("重要的事", ims.getJSONObject(ims.length() - 1).getString("content"));
    }

    @Test
    public void openedFromNoteWritesToItsAuthor() throws Exception {
        int noteId = peer.publish("有人聊天吗", 1);
        NoteApi.getInstance().receive();
        waitFor(() -> NoteCache.getInstance().getNoteById(noteId) != null);
        CSNNote note = NoteCache.getInstance().getNoteById(noteId);
        // A bare activity serves as the host, so the chat the note view starts can be caught as
        // its next started activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoteViewImpl noteView = new NoteViewImpl(host, null);
        noteView.bindNote(note);
        // onIm starts the chat with the note's author.
        noteView.onIm();
        Intent intent = shadowOf(host).getNextStartedActivity();
        CSNSession session = (CSNSession) intent.getSerializableExtra("session");
        // The session carried by the intent is addressed to the author of the note.
        assertEquals(peer.id, session.getToUser().getUserId());

        CSNChatActivity chat = Robolectric.buildActivity(CSNChatActivity.class, intent).setup().get();
        send(chat, "我想聊");
        waitFor(() -> last(chat).getMessageState() == CSNMessage.CSNMessageState.SEND_SUCCEED);
        assertEquals("我想聊", peer.post("/s/im/receive/").getJSONArray("ims").getJSONObject(0).getString("content"));
        // Sending from a chat opened this way leaves the chat open.
        assertFalse(chat.isFinishing());
    }
}
