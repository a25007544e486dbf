/*
 * Holds one note action to send: an event type and the note id it targets, plus a requestStatus
 * that marks it NONE or REQUESTING. Both constructors start the status at NONE.
 */
package com.netease.csn.entity;

import com.google.gson.annotations.Expose;
import com.netease.csn.event.CSNNoteEvent;

public class CSNHttpRequest {

    public static enum CSNHttpRequestStatus {
        NONE, REQUESTING
    }

    @Expose
    private CSNNoteEvent.CSNNoteEventType type;
    @Expose
    private int noteId;

    private CSNHttpRequestStatus requestStatus;

    public CSNHttpRequest() {
        requestStatus = CSNHttpRequestStatus.NONE;
    }

    public CSNHttpRequest(CSNNoteEvent.CSNNoteEventType type, int noteId) {
        this.type = type;
        this.noteId = noteId;
        this.requestStatus = CSNHttpRequestStatus.NONE;
    }

    public CSNNoteEvent.CSNNoteEventType getType() {
        return type;
    }

    public void setType(CSNNoteEvent.CSNNoteEventType type) {
        this.type = type;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public CSNHttpRequestStatus getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(CSNHttpRequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    @Override
    public String toString() {
        return "CSNHttpRequest=[type:"
                + type + ", noteId:"
                + noteId + "]";
    }
}
