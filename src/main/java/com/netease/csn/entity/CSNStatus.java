/*
 * ORMLite-mapped row of the status table that counts new renotes and new comments on one note,
 * together with the time of the latest update. Instances come either from an HBTrend, whose note
 * is looked up by id in NoteCache, or from explicit values. merge folds a second status for the
 * same note into this one.
 */
package com.netease.csn.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.netease.csn.http.bean.HBTrend;

import unnamed.NoteCache;

@DatabaseTable(tableName = "status")
public class CSNStatus {

    public CSNStatus() {}

    public CSNStatus(CSNNote note, int newRenote, int newComment, long updateTime) {
        this.note = note;
        this.newRenote = newRenote;
        this.newComment = newComment;
        this.updateTime = updateTime;
    }

    /**
     * Only the note id is taken from the trend; the note object itself comes from NoteCache.
     */
    public CSNStatus(HBTrend trend) {
        note = NoteCache.getInstance().getNoteById(trend.getNoteId());
        newRenote = trend.getNewRenote();
        newComment = trend.getNewComment();
        updateTime = trend.getUpdateTime();
    }

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Stored as a foreign key in the noteId column.
     */
    @DatabaseField(columnName = "noteId", foreign = true)
    private CSNNote note;
    @DatabaseField
    private int newRenote;
    @DatabaseField
    private int newComment;
    @DatabaseField
    private long updateTime;

    /**
     * Adds the other status's counts and keeps the later update time, but only when both refer to
     * the same note id; otherwise nothing changes. Example: 2 comments at time 100 merged with 3
     * comments at time 200 gives 5 comments at time 200. Both statuses need a non-null note.
     */
    public void merge(CSNStatus status) {
        if (this.note.getNoteId() == status.getNote().getNoteId()) {
            newComment += status.getNewComment();
            newRenote += status.getNewRenote();
            updateTime = updateTime > status.updateTime ? updateTime : status.updateTime;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CSNNote getNote() {
        return note;
    }

    public void setNote(CSNNote note) {
        this.note = note;
    }

    public int getNewRenote() {
        return newRenote;
    }

    public void setNewRenote(int newRenote) {
        this.newRenote = newRenote;
    }

    public int getNewComment() {
        return newComment;
    }

    public void setNewComment(int newComment) {
        this.newComment = newComment;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "CSNStatus=["
                + "newComment:" + newComment
                + ", newRenote:" + newRenote
                + ", updateTime:" + updateTime
                + ", note:" + getNote() + "]";
    }
}
