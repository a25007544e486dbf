/*
 * Payload-free event for app-wide changes such as session, location state, connectivity or service
 * loss; it carries only its type and status.
 */
package com.netease.csn.event;

public final class CSNOtherEvent extends CSNEvent {
    public CSNOtherEventType eventType;

    /**
     * The status stays RECEIVED, as set by the base constructor.
     */
    public CSNOtherEvent(CSNOtherEventType eventType) {
        this.eventType = eventType;
    }

    public CSNOtherEvent(CSNOtherEventType eventType, CSNEventStatus status) {
        this.eventType = eventType;
        this.status = status;
    }

    /**
     * Copies the type under a new status.
     */
    public CSNOtherEvent(CSNOtherEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        this.status = status;
    }

    public static enum CSNOtherEventType {
        SESSION_CHANGED,
        LOCATION_STATE_CHANGE,
        NO_CONNECTIVITY,
        SYNC_NOTE_TYPE_COUNT_DECREASE,
        SERVICE_DOWN
    };

    @Override
    public final String toString() {
        return "CSNOtherEvent=["
                + "eventType:" + eventType
                + "]";
    }
}
