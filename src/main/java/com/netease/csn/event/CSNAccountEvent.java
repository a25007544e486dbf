/*
 * Event carrying the result of an account operation named by CSNAccountEventType, with the
 * affected user when there is one and a success flag.
 */
package com.netease.csn.event;

import com.netease.csn.entity.CSNUser;

public final class CSNAccountEvent extends CSNEvent {
    public CSNAccountEventType eventType;
    public CSNUser user;

    private boolean isSuccess;

    /**
     * Leaves user null; only the outcome is reported.
     */
    public CSNAccountEvent(CSNAccountEventType type, boolean isSuccess) {
        eventType = type;
        this.isSuccess = isSuccess;
    }

    /**
     * Supplying a user marks the event as successful.
     */
    public CSNAccountEvent(CSNAccountEventType type, CSNUser user) {
        eventType = type;
        this.user = user;
        isSuccess = true;
    }

    /**
     * Copies the event under a new status, such as STORED, keeping its type, user and outcome.
     */
    public CSNAccountEvent(CSNAccountEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        user = event.user;
        isSuccess = event.isSuccess;
        this.status = status;
    }

    public static enum CSNAccountEventType {
        FIND_ME, SIGNUP, SIGNIN, SIGNOUT, UPDATE_LOCATION, UPDATE_PROFILE, UPDATE_SETTINGS, BLAME,
        FIND_USER, UPDATE_TOKEN, RESIGN_ACTIVE
    };

    @Override
    public final String toString() {
        return "CSNAccountEvent=["
                + "eventType:" + eventType
                + ", status:" + status
                + ", user:" + user
                + ", isSuccess:" + isSuccess
                + "]";
    }
};
