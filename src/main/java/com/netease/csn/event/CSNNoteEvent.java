/*
 * Event carrying notes from a note operation named by CSNNoteEventType, with a success flag and,
 * for list results, an optional JSON object. Single notes are wrapped in a one-element list. List
 * results go through the private list constructor, which callers reach through the byte or
 * JSONObject overloads and which marks them successful. The copy constructor keeps all fields and
 * changes only the status.
 */
package com.netease.csn.event;

import com.netease.csn.entity.CSNNote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CSNNoteEvent extends CSNEvent {
    public static enum CSNNoteEventType {
        PUBLISH, RECEIVE, RENOTE, DENOTE, TOP, BLAME, GET_INFO, PICK, GET, GET_AREA_ID, TOP_INFO,
        MINE_INFO, DELETE
    };

    public CSNNoteEventType eventType;
    public List<CSNNote> notes;
    public boolean isSuccess;
    /**
     * Set only by the JSONObject overload and the copy constructor; null otherwise.
     */
    public JSONObject jsonObject;

    /**
     * A single note counts as success.
     */
    public CSNNoteEvent(CSNNoteEventType type, CSNNote note) {
        this(type, note, true);
    }

    /**
     * Leaves notes null.
     */
    public CSNNoteEvent(CSNNoteEventType type, boolean isSuccess) {
        eventType = type;
        this.isSuccess = isSuccess;
    }

    public CSNNoteEvent(CSNNoteEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        notes = event.notes;
        isSuccess = event.isSuccess;
        jsonObject = event.jsonObject;
        this.status = status;
    }

    public CSNNoteEvent(CSNNoteEventType type, CSNNote note, boolean isSuccess) {
        eventType = type;
        this.notes = new ArrayList<CSNNote>();
        this.notes.add(note);
        this.isSuccess = isSuccess;
    }

    /**
     * Works like the single-note constructor, then replaces the default RECEIVED status.
     */
    public CSNNoteEvent(CSNNoteEventType type, CSNEventStatus status, CSNNote note) {
        this(type, note);
        this.setStatus(status);
    }

    private CSNNoteEvent(CSNNoteEventType type, List<CSNNote> notes) {
        eventType = type;
        this.notes = notes;
        isSuccess = true;
    }

    // the byte parameter only tells this overload apart from the private one
    public CSNNoteEvent(CSNNoteEventType type, List<CSNNote> notes, byte flag) {
        this(type, notes);
    }

    public CSNNoteEvent(CSNNoteEventType type, List<CSNNote> notes, JSONObject jsonObject) {
        // Delegates through the byte overload, so the notes are kept as given and the event is
        // marked successful.
        this(type, notes, (byte) 0);
        this.jsonObject = jsonObject;
    }

    @Override
    public final String toString() {
        return "CSNNoteEvent=["
                + "eventType:" + eventType
                + ", status:" + status
                + "]";
    }
}
