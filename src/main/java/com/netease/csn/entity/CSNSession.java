/*
 * Models one private-chat conversation as a row of the ormlite session table, keyed by the other
 * user's id. update folds a message into activeTime and lastMessage, and
 * increaseUnreadMessageCount raises the unread count by one. compareTo orders sessions
 * newest-first by activeTime, so a sorted list puts the most recently active conversation at the
 * top.
 */
package com.netease.csn.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import unnamed.BaseEntity;

@DatabaseTable(tableName = "session")
public class CSNSession extends BaseEntity implements Serializable, Comparable<CSNSession> {

    /**
     * A fixed serialVersionUID serves the Serializable form.
     */
    private static final long serialVersionUID = 7329473456447808665L;

    private static final String TAG = CSNSession.class.getSimpleName();

    /** KEY */
    public static final String SER_KEY = "session";

    /** 会话id，与聊天对象的id一致 */
    @DatabaseField(id = true, columnName = "sessionId")
    private int sessionId;
    /** 聊天对象 */
    @DatabaseField(columnName = "userId", foreign = true)
    private CSNUser toUser;
    /** 活跃时间（最后一次收到或者发送消息时间） */
    @DatabaseField
    private long activeTime;
    /** 最后一条消息 */
    @DatabaseField
    private String lastMessage;
    /** 未读消息数 */
    @DatabaseField
    private int unreadMessageCount;

    public CSNSession() {
        super();
    }

    /**
     * 会话
     * 
     * @param sessionId
     *            会话id，与聊天对象的id一致
     * @param toUser
     *            聊天对象
     * @param activeTime
     *            活跃时间（最后一次收到或者发送消息时间）
     * @param lastMessage
     *            最后一条消息
     */
    public CSNSession(int sessionId, CSNUser toUser, long activeTime,
            String lastMessage) {
        super();
        this.sessionId = sessionId;
        this.toUser = toUser;
        this.activeTime = activeTime;
        this.lastMessage = lastMessage;
    }

    /**
     * 会话
     * 
     * @param toUser
     *            聊天对象
     * @param activeTime
     *            活跃时间（最后一次收到或者发送消息时间）
     * @param lastMessage
     *            最后一条消息
     */
    public CSNSession(CSNUser toUser, long activeTime,
            String lastMessage) {
        super();
        // The id is taken from toUser, so toUser must be non-null; a session with user 42 gets
        // sessionId 42.
        this.sessionId = toUser.getUserId();
        this.toUser = toUser;
        this.activeTime = activeTime;
        this.lastMessage = lastMessage;
    }

    /**
     * 会话
     * 
     * @param toUser
     *            聊天对象
     */
    public CSNSession(CSNUser toUser) {
        super();
        // sessionId follows the user's id as above; activeTime, lastMessage and the unread count
        // start at 0, null and 0.
        this.sessionId = toUser.getUserId();
        this.toUser = toUser;
    }

    public CSNSession(Integer sessionId) {
        super();
        // A null sessionId throws NullPointerException when unboxed; the other fields stay at
        // their defaults.
        this.sessionId = sessionId;
    }

    /**
     * 获取会话id，与聊天对象的id一致
     * 
     * @return
     */
    public int getSessionId() {
        return sessionId;
    }

    /**
     * 设置会话id，与聊天对象的id一致
     * 
     * @param sessionId
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 获取聊天对象
     * 
     * @return
     */
    public CSNUser getToUser() {
        return toUser;
    }

    /**
     * 设置聊天对象
     * 
     * @param toUser
     */
    public void setToUser(CSNUser toUser) {
        this.toUser = toUser;
    }

    /**
     * 获取活跃时间（最后一次收到或者发送消息时间）
     * 
     * @return
     */
    public long getActiveTime() {
        return activeTime;
    }

    /**
     * 设置活跃时间（最后一次收到或者发送消息时间）
     * 
     * @param activeTime
     */
    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    /**
     * 获取最后一条消息
     * 
     * @return
     */
    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * 设置最后一条消息
     * 
     * @param lastMessage
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * 获取未读消息数
     * 
     * @return
     */
    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /**
     * 设置未读消息数
     * 
     * @param unreadMessageCount
     */
    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * 增加未读消息数
     */
    public void increaseUnreadMessageCount() {
        // The count has no upper bound and is not reset here; setUnreadMessageCount is the only
        // way in this class to clear it.
        unreadMessageCount++;
    }

    @Override
    public String toString() {
        return "CSNSession=[sessionId:" + getSessionId() +
                ", toUser:" + getToUser() +
                ", activeTime:" + getActiveTime() +
                ", lastMessage:" + getLastMessage() +
                ", unreadMessageCount:" + getUnreadMessageCount()
                + "]";
    }

    public void update(CSNMessage message) {
        // Only a strictly newer message replaces activeTime and lastMessage: with activeTime 100,
        // a message sent at 150 is taken, while one at 100 or 90 is ignored. The unread count is
        // left alone.
        if (activeTime < message.getSendTime()) {
            activeTime = message.getSendTime();
            lastMessage = message.getText();
        }
    }

    /** 按活跃时间倒序排列 */
    @Override
    public int compareTo(CSNSession another) {
        // Sorts descending by activeTime: a session active at 200 compared with one at 100 returns
        // -1 and sorts first. Comparing the values, rather than casting their long difference to
        // int, avoids overflow and lost sign; equal times return 0.
        if (getActiveTime() < another.getActiveTime()) {
            return 1;
        } else if (getActiveTime() > another.getActiveTime()) {
            return -1;
        } else {
            return 0;
        }
    }
}
