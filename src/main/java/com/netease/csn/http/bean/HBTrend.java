/*
 * Holds one note's trend counters: the note id, counts of new renotes and new comments, and an
 * update time. Each is read and written through a plain getter and setter, and toString prints all
 * four values in one bracketed line.
 */
package com.netease.csn.http.bean;

public class HBTrend {
	private int noteId;
	private int newRenote;
	private int newComment;
	private long updateTime;
	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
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
		return "HBUser=[noteId:" + noteId
				+ ", newRenote:" + newRenote
				+ ", newComment:" + newComment
				+ ", updateTime:" + updateTime
				+ "]";
	}
	
}
