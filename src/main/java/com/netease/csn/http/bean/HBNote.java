/*
 * Holds one note from a server reply in read-only fields: author, time, position as latitude and
 * longitude, text, image, flags and counters.
 */
package com.netease.csn.http.bean;

/**
 * Plain bean for a note as the server sends it. route is a CSNPostType ordinal; anonymous and isDeleted are 1 for yes.
 */
public class HBNote {
	private int id;
	private HBUser user;
	private long publishTime;
	private double latitude;
	private double longitude;
	/**
	 * Read as an ordinal, so it maps onto CSNPostType only while the server's numbering matches
	 * that enum's declaration order.
	 */
	private int route;
	private String text;
	private String image;
	/**
	 * The flags are ints rather than booleans, so callers compare them against 1.
	 */
	private int anonymous;
	private int isDeleted;
	private int commentCount;
	private int renoteCount;
	private int gradeId;
	public int getId() {
		return id;
	}
	public HBUser getUser() {
		return user;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public int getRoute() {
		return route;
	}
	public String getText() {
		return text;
	}
	public String getImage() {
		return image;
	}
	public int getAnonymous() {
		return anonymous;
	}
	public int getIsDeleted() {
		return isDeleted;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public int getRenoteCount() {
		return renoteCount;
	}
	public int getGradeId() {
		return gradeId;
	}
}
