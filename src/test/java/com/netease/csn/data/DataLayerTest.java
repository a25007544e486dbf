/*
 * Checks that NoteCache keeps a separate list for each note type. A note with the same id can be
 * in several lists, and removing it from one list leaves the others unchanged.
 */
package com.netease.csn.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.csn.TestSupport;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNNote.CSNNoteType;
import com.netease.csn.entity.CSNUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.NoteCache;

/**
 * The local store the jobs rest on: the note cache's lists by type.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends TestSupport {

    @Test
    public void noteCacheKeepsOneNotePerTypeList() {
        NoteCache cache = NoteCache.getInstance();
        // Two distinct CSNNote objects are built with the same id, 8, on this line and the one
        // adding it under RENOTE.
        CSNNote note = new CSNNote(8);
        note.setUser(new CSNUser(2, null, null, "作者", "d_2"));
        cache.addNote(note, CSNNoteType.NEW);
        cache.addNote(new CSNNote(8), CSNNoteType.RENOTE);
        assertTrue(cache.getNotes(CSNNoteType.NEW).contains(note));
        // The RENOTE list holds the second object, yet contains(note) passes, so the cache matches
        // these two notes by id or keeps one object per id.
        assertTrue(cache.getNotes(CSNNoteType.RENOTE).contains(note));

        cache.removeNoteType(note, CSNNoteType.NEW);
        assertFalse(cache.getNotes(CSNNoteType.NEW).contains(note));
        // Removing the NEW type left exactly one entry under RENOTE.
        assertEquals(1, cache.getNotes(CSNNoteType.RENOTE).size());
        // OWN was never added to and stays empty.
        assertTrue(cache.getNotes(CSNNoteType.OWN).isEmpty());
    }
}
