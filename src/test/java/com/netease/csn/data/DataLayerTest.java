package com.netease.csn.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.csn.TestSupport;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.entity.CSNMessage.CSNMessageState;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNNote.CSNNoteType;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.entity.CSNUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.DatabaseManager;
import unnamed.NoteCache;

/**
 * The local store the jobs rest on: pages of comments and messages, and the note cache's lists by type.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final CSNUser author = new CSNUser(2, null, null, "作者", "d_2");

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void commentsAndMessagesComeBackInPages() {
        CSNNote note = new CSNNote(7);
        note.setUser(author);
        DatabaseManager.saveNote(note);
        for (int i = 1; i <= 16; i++) {
            DatabaseManager.saveComment(new CSNComment(i, note, author, "跟帖" + i, i));
        }
        assertEquals(16, DatabaseManager.countComments(note));
        assertEquals(15, DatabaseManager.getComments(note, 0).size());
        assertEquals("跟帖16", DatabaseManager.getComments(note, 15).get(0).getText());

        CSNSession session = new CSNSession(author, 20, "消息20");
        for (int i = 1; i <= 20; i++) {
            DatabaseManager.saveMessage(new CSNMessage(session, author, i, "消息" + i, null,
                    i == 20 ? CSNMessageState.SENDING : CSNMessageState.SEND_SUCCEED));
        }
        // the 15 newest, oldest first; one still sending shows as failed
        List<CSNMessage> page = DatabaseManager.getMessages(session, 0);
        assertEquals(15, page.size());
        assertEquals("消息6", page.get(0).getText());
        assertEquals(CSNMessageState.SEND_FAILED, page.get(14).getMessageState());
        assertEquals("消息1", DatabaseManager.getMessages(session, 15).get(0).getText());

        assertTrue(DatabaseManager.deleteSession(session));
        assertEquals(0, DatabaseManager.getMessages(session, 0).size());
    }

    @Test
    public void noteCacheKeepsOneNotePerTypeList() {
        NoteCache cache = NoteCache.getInstance();
        CSNNote note = new CSNNote(8);
        note.setUser(author);
        cache.addNote(note, CSNNoteType.NEW);
        cache.addNote(new CSNNote(8), CSNNoteType.RENOTE);
        assertTrue(cache.getNotes(CSNNoteType.NEW).contains(note));
        assertTrue(cache.getNotes(CSNNoteType.RENOTE).contains(note));

        cache.removeNoteType(note, CSNNoteType.NEW);
        assertFalse(cache.getNotes(CSNNoteType.NEW).contains(note));
        assertEquals(1, cache.getNotes(CSNNoteType.RENOTE).size());
        assertTrue(cache.getNotes(CSNNoteType.OWN).isEmpty());
    }
}
