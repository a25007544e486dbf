/*
 * Base for all events: holds a status that starts as RECEIVED and that subclass copy constructors
 * replace, for example with STORED.
 */
package com.netease.csn.event;

public class CSNEvent {
    protected CSNEventStatus status;

    protected CSNEvent() {
        status = CSNEventStatus.RECEIVED;
    }

    public final CSNEventStatus getStatus() {
        return status;
    }

    public final void setStatus(CSNEventStatus status) {
        this.status = status;
    }

    public static enum CSNEventStatus {
        RECEIVED, STORED
    };
};
