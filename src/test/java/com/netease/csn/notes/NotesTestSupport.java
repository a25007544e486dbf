package com.netease.csn.notes;

import android.os.Looper;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.view.CSNCardContainer;
import com.netease.csn.view.CSNCardNoteView;
import com.netease.csn.service.CSNDataSyncService;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.PrefHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the notes tests share: users and notes made on the server stand-in through the app's own
 * HTTP client, the main screen as the app starts it, and the note box.
 */
public abstract class NotesTestSupport {

    private ServiceController<CSNDataSyncService> service;

    @Before
    public void freshProcess() {
        TestSupport.freshProcess();
    }

    static JSONObject post(String path, RequestParams params) {
        return TestSupport.post(path, params);
    }

    /** Signs a new user up; the app's client then speaks for that user. Returns the user. */
    static JSONObject signUp(String nickname) throws Exception {
        RequestParams params = new RequestParams();
        params.put("nickname", nickname);
        params.put("deviceId", "test-" + nickname + System.nanoTime());
        return post("/s/account/signup/", params).getJSONObject("user");
    }

    /**
     * Signs the app's own user up as the sign-up screen does, with the data sync service running.
     * Returns the user's login.
     */
    JSONObject signUpApp(String nickname) throws Exception {
        service = TestSupport.signUpApp(nickname);
        return new JSONObject().put("loginName", PrefHelper.getUserLoginName())
                .put("password", PrefHelper.getUserLoginPassword());
    }

    /** Signs the given user in again, so the app's client speaks for that user. */
    static void signIn(JSONObject user) throws Exception {
        RequestParams params = new RequestParams();
        params.put("loginName", user.getString("loginName"));
        params.put("password", user.getString("password"));
        post("/s/account/signin/", params).getJSONObject("user");
    }

    /** Publishes a note as the user signed in last; route 0 nearby, 1 hall. Returns its id. */
    static int publish(String text, int route) throws Exception {
        RequestParams params = new RequestParams();
        params.put("text", text);
        params.put("route", route);
        return post("/s/note/publish/", params).getJSONObject("note").getInt("id");
    }

    static RequestParams noteId(int noteId) {
        RequestParams params = new RequestParams();
        params.put("noteId", noteId);
        return params;
    }

    static String renotedIds() throws Exception {
        return post("/s/my/renoted/", new RequestParams()).getJSONArray("noteIds").toString();
    }

    ServiceController<CSNDataSyncService> serviceController() {
        return service;
    }

    CSNMainActivity startMain() {
        return Robolectric.buildActivity(CSNMainActivity.class).setup().get();
    }

    /**
     * Another user publishes a note and the app's user opens the box, which picks it; returns the
     * box once the stack has settled with that note on top.
     */
    CSNCardContainer boxWithNoteOf(String author, String text, int route) throws Exception {
        signUp(author);
        int noteId = publish(text, route);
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
