/*
 * Holds one comment from a server reply in read-only fields: the author, the text, the publish
 * time, the note it belongs to, and its floor.
 */
package com.netease.csn.http.bean;

/**
 * Plain bean for a comment as the server sends it. fromOwner is 1 when the note's author wrote it.
 */
public class HBComment {
	private int id;
	private int noteId;
	private HBUser user;
	private String text;
	private long publishTime;
	private int fromOwner;
	private int floor;
	public int getId() {
		return id;
	}
	public int getNoteId() {
		return noteId;
	}
	public HBUser getUser() {
		return user;
	}
	public String getText() {
		return text;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public int getFromOwner() {
		return fromOwner;
	}
	public int getFloor() {
		return floor;
	}
}
