/*
 * Holds one message from a server reply in read-only fields: sender, send time, type and content.
 */
package com.netease.csn.http.bean;

/**
 * Plain bean for a message as the server sends it. type is 1 for text, 2 for image.
 */
public class HBIM {
	private HBUser from;
	private long sendTime;
	private int type;
	private String content;
	public HBUser getFrom() {
		return from;
	}
	public long getSendTime() {
		return sendTime;
	}
	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
}
