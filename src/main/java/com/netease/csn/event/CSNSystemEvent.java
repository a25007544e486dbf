/*
 * Event for the version, feedback and FAQ system requests. It carries either a JSON response,
 * which marks it successful, or only a success flag.
 */
package com.netease.csn.event;

import org.json.JSONObject;

public final class CSNSystemEvent extends CSNEvent {
    public CSNSystemEventType eventType;
    public JSONObject jsonObject;

    private boolean isSuccess;

    /**
     * Leaves jsonObject null.
     */
    public CSNSystemEvent(CSNSystemEventType type, boolean isSuccess) {
        eventType = type;
        this.isSuccess = isSuccess;
    }

    public CSNSystemEvent(CSNSystemEventType eventType, JSONObject jsonObject) {
        this.eventType = eventType;
        this.jsonObject = jsonObject;
        isSuccess = true;
    }

    /**
     * Copies the type, response and outcome under a new status.
     */
    public CSNSystemEvent(CSNSystemEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        jsonObject = event.jsonObject;
        isSuccess = event.isSuccess;
        this.status = status;
    }

    public static enum CSNSystemEventType {
        VERSION, FEEDBACK, FAQ
    };

    @Override
    public final String toString() {
        return "CSNSystemEvent=["
                + "eventType:" + eventType
                + ", status:" + status
                + ", jsonObject:" + jsonObject
                + ", isSuccess:" + isSuccess
                + "]";
    }
};
