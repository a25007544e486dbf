/*
 * Event carrying IM messages sent or received, or only a success flag, for an operation named by
 * CSNIMEventType.
 */
package com.netease.csn.event;

import com.netease.csn.entity.CSNMessage;

import java.util.ArrayList;
import java.util.List;

public final class CSNIMEvent extends CSNEvent {
    public CSNIMEventType eventType;
    public List<CSNMessage> messages;

    /**
     * Stays false unless it is set through the boolean constructor.
     */
    private boolean isSuccess;

    /**
     * Wraps a single message in a new one-element list.
     */
    public CSNIMEvent(CSNIMEventType type, CSNMessage message) {
        eventType = type;
        messages = new ArrayList<CSNMessage>();
        messages.add(message);
    }

    public CSNIMEvent(CSNIMEventType type, List<CSNMessage> messages) {
        eventType = type;
        this.messages = messages;
    }

    /**
     * Leaves messages null; only the flag is set.
     */
    public CSNIMEvent(CSNIMEventType type, boolean isSuccess) {
        eventType = type;
        this.isSuccess = isSuccess;
    }

    /**
     * Copies the type and the shared message list under a new status.
     */
    public CSNIMEvent(CSNIMEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        messages = event.messages;
        this.status = status;
    }

    public static enum CSNIMEventType {
        SEND_TEXT, SEND_IMAGE, RECEIVE, BLOCK
    };

    @Override
    public final String toString() {
        return "CSNIMEvent=["
                + "eventType:" + eventType
                + ", status:" + status
                + "]";
    }
};
