/*
 * Event reporting a failed HTTP request, tagged with which request failed and the HBError details,
 * if any. The failure types are grouped by area: account, comment, IM, note, notification, my and
 * system. getErrorNo gives the error number, or a fallback when no error details were attached.
 */
package com.netease.csn.event;

import com.netease.csn.http.bean.HBError;

public final class CSNHttpFailedEvent extends CSNEvent {
    public static enum CSNHttpFailedEventType {
        // account http events
        ACCOUNT_FIND_ME,
        ACCOUNT_SIGNUP,
        ACCOUNT_SIGNIN,
        ACCOUNT_SIGNOUT,
        ACCOUNT_UPDATE_LOCATION,
        ACCOUNT_UPDATE_PROFILE,
        ACCOUNT_UPDATE_SETTINGS,
        ACCOUNT_BLAME,
        ACCOUNT_FIND_USER,
        ACCOUNT_UPDATE_TOKEN,
        ACCOUNT_RESIGN_ACTIVE,
        // comment http events
        COMMENT_PUBLISH,
        COMMENT_GET,
        // im http events
        IM_SEND_TEXT,
        IM_SEND_IMAGE,
        IM_RECEIVE,
        IM_BLOCK,
        // note http events
        NOTE_PUBLISH,
        NOTE_RECEIVE,
        NOTE_RENOTE,
        NOTE_DENOTE,
        NOTE_TOP,
        NOTE_BLAME,
        NOTE_GET,
        NOTE_GET_INFO,
        NOTE_GET_AREA_ID,
        NOTE_PICK,
        NOTE_TOP_INFO,
        NOTE_DELETE,
        // notification http events
        NOTIFICATION_RECEIVE,
        // my http events
        MY_PUBLISHED,
        MY_RENOTED,
        MY_COMMENTED,
        MY_TREND,
        MY_GET_INFO,
        // system http events
        SYSTEM_VERSION,
        SYSTEM_FEEDBACK,
        SYSTEM_FAQ,
    };

    public CSNHttpFailedEventType eventType;
    /**
     * May be null; getErrorNo covers that case.
     */
    public HBError errorInfo;

    public CSNHttpFailedEvent(CSNHttpFailedEventType type, HBError errorInfo) {
        eventType = type;
        this.errorInfo = errorInfo;
    }

    /**
     * Copies the type and error details under a new status.
     */
    public CSNHttpFailedEvent(CSNHttpFailedEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        errorInfo = event.errorInfo;
        this.status = status;
    }

    /**
     * Returns -1 when no error details were attached.
     */
    public final int getErrorNo() {
        return errorInfo != null ? errorInfo.getErrno() : -1;
    }

    @Override
    public final String toString() {
        return "CSNHttpFailedEvent=["
                + "eventType:" + eventType
                + ", errorInfo:" + errorInfo
                + "]";
    }
};
