package com.netease.csn.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.netease.csn.http.bean.HBComment;

import unnamed.BaseEntity;

/**
 * 跟帖
 * 
 */
@DatabaseTable(tableName = "comment")
public class CSNComment extends BaseEntity {

	/** 跟帖id */
	@DatabaseField(id = true)
	private int commentId;
	/** 帖子 */
	@DatabaseField(columnName = "noteId", foreign = true)
	private CSNNote note;
	/** 跟帖电梯层 */
	private int floor;
	/** 是否楼主 */
	@DatabaseField
	private boolean fromLord;
	/** 跟帖者 */
	@DatabaseField(columnName = "userId", foreign = true)
	private CSNUser user;
	/** 跟帖内容 */
	@DatabaseField
	private String text;
	/** 跟帖时间 */
	@DatabaseField
	private long publishTime;

	public CSNComment() {
		super();
	}

	public CSNComment(HBComment comment) {
		super();
		// commentId is the primary key and comes from the server, not from the database.
		commentId = comment.getId();
		// The note is built from its id alone. As a foreign field, only that id is stored in the
		// comment row.
		note = new CSNNote(comment.getNoteId());
		user = new CSNUser(comment.getUser());
		text = comment.getText();
		publishTime = comment.getPublishTime();
		// Only the value 1 marks a comment as from the note's author; any other value gives false.
		fromLord = comment.getFromOwner() == 1;
	}

	/**
	 * 构造
	 * 
	 * @param commentId
	 *            跟帖id
	 * @param note
	 *            帖子
	 * @param user
	 *            跟帖者
	 * @param text
	 *            跟帖内容
	 * @param publishTime
	 *            跟帖时间
	 */
	public CSNComment(int commentId, CSNNote note, CSNUser user,
			String text, long publishTime) {
		super();
		this.commentId = commentId;
		this.note = note;
		this.user = user;
		this.text = text;
		this.publishTime = publishTime;
	}

	/**
	 * 构造
	 * 
	 * @param note
	 *            帖子
	 * @param user
	 *            跟帖者
	 * @param text
	 *            跟帖内容
	 * @param publishTime
	 *            跟帖时间
	 */
	public CSNComment(CSNNote note, CSNUser user, String text, long publishTime) {
		// commentId stays 0 here until setCommentId is called, and fromLord stays false.
		super();
		this.note = note;
		this.user = user;
		this.text = text;
		this.publishTime = publishTime;
	}

	/**
	 * 获取跟帖id
	 * 
	 * @return
	 */
	public int getCommentId() {
		return commentId;
	}

	/**
	 * 设置跟帖id
	 * 
	 * @param commentId
	 */
	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	/**
	 * 获取帖子
	 * 
	 * @return
	 */
	public CSNNote getNote() {
		return note;
	}

	/**
	 * 设置帖子
	 * 
	 * @param note
	 */
	public void setNote(CSNNote note) {
		this.note = note;
	}

	/**
	 * 获取跟帖者
	 * 
	 * @return
	 */
	public CSNUser getUser() {
		return user;
	}

	/**
	 * 设置跟帖者
	 * 
	 * @param user
	 */
	public void setUser(CSNUser user) {
		this.user = user;
	}

	/**
	 * 获取跟帖内容
	 * 
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置跟帖内容
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 获取跟帖时间
	 * 
	 * @return
	 */
	public long getPublishTime() {
		return publishTime;
	}

	/**
	 * 设置跟帖时间
	 * 
	 * @param publishTime
	 */
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public boolean isFromLord() {
		return fromLord;
	}

	public void setFromLord(boolean fromLord) {
		this.fromLord = fromLord;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	@Override
	public String toString() {
		return "CSNComment=" + "[commentId:" + getCommentId() + ", note:"
				+ getNote() + ", publishTime:" + getPublishTime() + ", user:"
				+ getUser() + ", text:" + getText() + "]";
	}

}
