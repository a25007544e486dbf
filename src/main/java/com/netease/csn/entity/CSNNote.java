/*
 * Models a note as a row of the ormlite note table and as a Serializable object with a SER_KEY
 * constant. The HBNote constructors and update methods copy server data in, either in full or only
 * the id, deletion flag, counts and level. noteType is a bit mask indexed by CSNNoteType ordinal.
 * setNoteType, addNoteType and deleteNoteType change it, and isTypeOf and isNoneType read it, so
 * one note can carry several display types at once.
 */
package com.netease.csn.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.netease.csn.http.bean.HBNote;

import java.io.Serializable;

import unnamed.BaseEntity;

/**
 * 帖子
 * 
 */
@DatabaseTable(tableName = "note")
public class CSNNote extends BaseEntity implements Serializable {

	/** 帖子类型 */
	public static enum CSNNoteType {
		/**
		 * Each constant's ordinal is its bit in noteType, from NEW at bit 0 (value 1) to
		 * TOP_HALL_30D at bit 9 (value 512); reordering or inserting constants changes the meaning
		 * of masks already stored.
		 */
		NEW, OWN, RENOTE, COMMENT, TOP_NEARBY_24H, TOP_NEARBY_7D, TOP_NEARBY_30D, TOP_HALL_24H, TOP_HALL_7D, TOP_HALL_30D
	}

	/** 帖子消息类型 */
	public static enum CSNPostType {
		/** 附近 */
		NEARBY,
		/** 大厅主页 */
		HALL
	}

	/**
	 * A fixed serialVersionUID keeps serialized notes readable across compatible class changes.
	 */
	private static final long serialVersionUID = -1346902170751853632L;

	private static final String TAG = CSNNote.class.getSimpleName();

	/** KEY */
	public static final String SER_KEY = "note";

	/** 帖子id */
	@DatabaseField(id = true)
	private int noteId;
	/** 是否被删除 */
	private boolean isDeleted;
	/** 楼主 */
	@DatabaseField(columnName = "userId", foreign = true)
	private CSNUser user;
	/** 发微时间 */
	@DatabaseField
	private long publishTime;
	/** 显示类型的位掩码 */
	@DatabaseField
	private int noteType;
	/** 是否匿名 */
	@DatabaseField
	private boolean isAnomymous;
	/** 帖子类型 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	private CSNPostType postType;
	/** 跟帖数 */
	@DatabaseField
	private int commentCount;
	/** 转载通知数（仅自己的帖子有效） */
	@DatabaseField
	private int renoteCount;
	/** 帖子内容 */
	@DatabaseField
	private String text;
	/** 图片路径 */
	@DatabaseField
	private String imagePath;
	/** 帖子级别 */
	@DatabaseField
	private int noteLevel;

	/** 最新评论时间 */
	@DatabaseField
	private long commentTime;
	/** 最新转贴时间 */
	@DatabaseField
	private long renoteTime;

	/** 帖子顺序 */
	@DatabaseField
	private int noteOrder;
	/** 纬度 */
	@DatabaseField
	private double latitude;
	/** 经度 */
	@DatabaseField
	private double longitude;

	public CSNNote() {
		super();
	}

	public CSNNote(HBNote hbNote) {
		this(hbNote, false);
	}

	/**
	 * With isNotification true, only the id, deletion flag, counts and level are copied; user,
	 * text, image, time, location, post type and anonymity keep their defaults (null, 0 or false).
	 */
	public CSNNote(HBNote hbNote, boolean isNotification) {
		super();
		if (!isNotification) {
			user = new CSNUser(hbNote.getUser());
			publishTime = hbNote.getPublishTime();
			latitude = hbNote.getLatitude();
			longitude = hbNote.getLongitude();
			// The route number indexes CSNPostType directly: 0 gives NEARBY, 1 gives HALL, and any
			// other value throws ArrayIndexOutOfBoundsException.
			postType = CSNPostType.values()[hbNote.getRoute()];
			text = hbNote.getText();
			imagePath = hbNote.getImage();
			isAnomymous = hbNote.getAnonymous() == 1;
		}
		noteId = hbNote.getId();
		// isDeleted has no @DatabaseField, so it lives only in memory; a note loaded from the
		// table reads false until it is set again.
		isDeleted = hbNote.getIsDeleted() == 1;
		commentCount = hbNote.getCommentCount();
		renoteCount = hbNote.getRenoteCount();
		noteLevel = hbNote.getGradeId();
	}

	/**
	 * @param noteId
	 */
	public CSNNote(Integer noteId) {
		super();
		// Unboxing a null noteId throws NullPointerException.
		this.noteId = noteId;
	}

	/**
	 * Refreshes only the fields the server can change on an existing note, leaving content, author
	 * and noteType untouched; the CSNNote overload copies the same four fields.
	 */
	public void update(HBNote hbNote) {
		setDeleted(hbNote.getIsDeleted() == 1);
		setCommentCount(hbNote.getCommentCount());
		setRenoteCount(hbNote.getRenoteCount());
		setNoteLevel(hbNote.getGradeId());
	}

	public void update(CSNNote note) {
		setDeleted(note.isDeleted());
		setCommentCount(note.getCommentCount());
		setRenoteCount(note.getRenoteCount());
		setNoteLevel(note.getNoteLevel());
	}

	/**
	 * 判断文本是否为空
	 * 
	 * @return
	 */
	public boolean isTextEmpty() {
		// True for null or empty text; getText already turns null into an empty string.
		return getText() == null || TextUtils.isEmpty(getText());
	}

	/**
	 * @return 获取帖子的内容类型 0: 没有图 1: 只有图 2: 有图有字
	 */
	public int getContentType() {
		// Only a null image path means no image. A null path gives 0 whatever the text, a path
		// with empty text gives 1, and a path with text gives 2. An empty-string path still counts
		// as an image.
		if (getImagePath() == null) {
			return 0;
		}
		return isTextEmpty() ? 1 : 2;
	}

	/**
	 * 获取帖子id
	 * 
	 * @return
	 */
	public int getNoteId() {
		return noteId;
	}

	/**
	 * 设置帖子id
	 * 
	 * @param noteId
	 */
	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	/**
	 * 获取楼主
	 * 
	 * @return
	 */
	public CSNUser getUser() {
		return user;
	}

	/**
	 * 设置楼主
	 * 
	 * @param user
	 */
	public void setUser(CSNUser user) {
		this.user = user;
	}

	/**
	 * 获取显示类型的位掩码
	 * 
	 * @return
	 */
	public int getNoteType() {
		return noteType;
	}

	/**
	 * 设置为单一显示类型
	 * 
	 * @param type
	 */
	public void setNoteType(CSNNoteType type) {
		// Replaces the whole mask with one bit: TOP_NEARBY_24H has ordinal 4, so noteType becomes
		// 1 << 4 = 16.
		this.noteType = 1 << type.ordinal();
	}

	public void setNoteType(int type) {
		this.noteType = type;
	}

	/**
	 * 添加显示类型
	 * 
	 * @param type
	 */
	public void addNoteType(CSNNoteType type) {
		// Sets the type's bit and keeps the others: a mask of 16 plus OWN (ordinal 1, value 2)
		// gives 18.
		this.noteType |= 1 << type.ordinal();
	}

	/**
	 * 删除显示类型
	 * 
	 * @param type
	 */
	public void deleteNoteType(CSNNoteType type) {
		// Clears only that bit: mask 18 minus OWN gives 16, and clearing a bit that is not set
		// changes nothing.
		this.noteType &= ~(1 << type.ordinal());
	}

	/**
	 * 是否是空类型
	 * 
	 * @return
	 */
	public boolean isNoneType() {
		return noteType == 0;
	}

	/**
	 * 添加显示类型，参数是noteType的位掩码
	 * 
	 * @param type
	 */
	public void addNoteType(int type) {
		// Merges a raw mask by OR; nothing checks that its bits map to CSNNoteType constants.
		noteType |= type;
	}

	/**
	 * 获取帖子类型
	 * 
	 * @return
	 */
	public CSNPostType getPostType() {
		return postType;
	}

	/**
	 * 设置帖子类型
	 * 
	 * @param postType
	 */
	public void setPostType(CSNPostType postType) {
		this.postType = postType;
	}

	/**
	 * 获取发微时间
	 * 
	 * @return
	 */
	public long getPublishTime() {
		return publishTime;
	}

	/**
	 * 设置发微时间
	 * 
	 * @param publishTime
	 */
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置经度
	 * 
	 * @param longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置纬度
	 * 
	 * @param latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 获取是否匿名
	 * 
	 * @return
	 */
	public boolean isAnomymous() {
		return isAnomymous;
	}

	/**
	 * 设置是否匿名
	 * 
	 * @param isAnomymous
	 */
	public void setAnomymous(boolean isAnomymous) {
		this.isAnomymous = isAnomymous;
	}

	/**
	 * 获取跟帖数
	 * 
	 * @return
	 */
	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * 设置跟帖数
	 * 
	 * @param commentCount
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * 获取转载通知数（仅自己的帖子有效）
	 * 
	 * @return
	 */
	public int getRenoteCount() {
		return renoteCount;
	}

	/**
	 * 设置转载通知数（仅自己的帖子有效）
	 * 
	 * @param renoteCount
	 */
	public void setRenoteCount(int renoteCount) {
		this.renoteCount = renoteCount;
	}

	/**
	 * 获取帖子内容
	 * 
	 * @return
	 */
	public String getText() {
		// Never returns null: missing text reads as an empty string, which isTextEmpty and
		// getContentType then treat as empty.
		return text == null ? "" : text;
	}

	/**
	 * 设置帖子内容
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 获取图片路径
	 * 
	 * @return
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * 设置图片路径
	 * 
	 * @param imagePath
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 获取帖子级别
	 * 
	 * @return
	 */
	public int getNoteLevel() {
		return noteLevel;
	}

	/**
	 * 设置帖子级别
	 * 
	 * @param noteLevel
	 */
	public void setNoteLevel(int noteLevel) {
		this.noteLevel = noteLevel;
	}

	public int getNoteOrder() {
		return noteOrder;
	}

	public void setNoteOrder(int noteOrder) {
		this.noteOrder = noteOrder;
	}

	/**
	 * 获取是否被删除
	 * 
	 * @return
	 */
	public boolean isDeleted() {
		return isDeleted;
	}

	/**
	 * 设置是否被删除
	 * 
	 * @param isDeleted
	 */
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * @return the commentTime
	 */
	public long getCommentTime() {
		return commentTime;
	}

	/**
	 * @param commentTime
	 *            the commentTime to set
	 */
	public void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}

	/**
	 * @return the renoteTime
	 */
	public long getRenoteTime() {
		return renoteTime;
	}

	/**
	 * @param renoteTime
	 *            the renoteTime to set
	 */
	public void setRenoteTime(long renoteTime) {
		this.renoteTime = renoteTime;
	}

	public void increaseCommentCount(int increasedCount) {
		// Adds the delta as given; a negative value lowers the count, and nothing stops it from
		// going below zero.
		commentCount += increasedCount;
	}

	public boolean isTypeOf(CSNNoteType type) {
		// Shift binds tighter than &, so this tests the type's bit in the mask: with noteType 18,
		// OWN gives 2 & 18 = 2 (true) and NEW gives 1 & 18 = 0 (false).
		return (1 << type.ordinal() & getNoteType()) != 0;
	}

	@Override
	public String toString() {
        return "CSNNote=[noteId:" + getNoteId() +
                ", isDeleted:" + isDeleted() +
                ", user:" + getUser() +
                ", publishTime:" + getPublishTime() +
                ", longitude:" + getLongitude() +
                ", latitude:" + getLatitude() +
                ", noteType:" + getNoteType() +
                ", isAnomymous:" + isAnomymous() +
                ", postType:" + getPostType() +
                ", commentCount:" + getCommentCount() +
                ", text:" + getText() +
                ", imagePath:" + getImagePath() +
                ", noteLevel:" + getNoteLevel() +
                ", noteOrder:" + getNoteOrder() +
                ", renoteTime=" + renoteTime +
                ", commentTime=" + commentTime
                + "]";
    }
}
