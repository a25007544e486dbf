package com.netease.csn.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.netease.csn.TestSupport;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNNote.CSNNoteType;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNHttpFailedEvent.CSNHttpFailedEventType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.NoteApi;
import unnamed.NoteCache;
import unnamed.OpHolder;

/**
 * The API client against the server stand-in: a reply reaches the data sync service, which stores
 * it; a failure reply reaches the screens with its error number.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final List<CSNHttpFailedEvent> failures = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    public void onEventMainThread(CSNHttpFailedEvent e) {
        failures.add(e);
    }

    @Test
    public void pickedNotesAreStoredAsNew() throws Exception {
        RequestParams author = new RequestParams();
        author.put("nickname", "作者");
        author.put("deviceId", "author-" + System.nanoTime());
        TestSupport.post("/s/account/signup/", author);
        RequestParams note = new RequestParams();
        note.put("text", "一张纸条");
        note.put("route", 1);
        int noteId = TestSupport.post("/s/note/publish/", note).getJSONObject("note").getInt("id");

        TestSupport.signUpApp("读者");
        NoteApi.getInstance().pick();
        TestSupport.waitFor(() -> NoteCache.getInstance().getNoteById(noteId) != null);
        CSNNote picked = NoteCache.getInstance().getNoteById(noteId);
        assertEquals("一张纸条", picked.getText());
        assertTrue(NoteCache.getInstance().getNotes(CSNNoteType.NEW).contains(picked));
    }

    @Test
    public void failureReplyCarriesItsErrno() {
        OpHolder.getInstance().register(this);
        NoteApi.getInstance().pick();
        TestSupport.waitFor(() -> !failures.isEmpty());
        assertEquals(CSNHttpFailedEventType.NOTE_PICK, failures.get(0).eventType);
        assertEquals(4004, failures.get(0).getErrorNo());
    }
}
