/*
 * Event carrying a list of note ids for one CSNNote.CSNNoteType in answer to a GET request; the
 * copy constructor changes only the status.
 */
package com.netease.csn.event;

import com.netease.csn.entity.CSNNote;

public final class CSNMyEvent extends CSNEvent {
    public CSNMyEventType eventType;
    public CSNNote.CSNNoteType noteType;
    /**
     * The array is stored, not copied, and the copy constructor shares it.
     */
    public int[] noteIds;

    public CSNMyEvent(CSNMyEventType type, CSNNote.CSNNoteType noteType, int[] noteIds) {
        eventType = type;
        this.noteType = noteType;
        this.noteIds = noteIds;
    }

    public CSNMyEvent(CSNMyEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        noteType = event.noteType;
        noteIds = event.noteIds;
        this.status = status;
    }

    public static enum CSNMyEventType {
        GET
    };

    @Override
    public final String toString() {
        return "CSNMyEvent=["
                + "eventType:" + eventType
                + ", status:" + status
                + "]";
    }
};
