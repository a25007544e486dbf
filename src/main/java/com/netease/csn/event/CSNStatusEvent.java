/*
 * Event carrying a list of CSNStatus entries for a trend request; an event built from a list is
 * marked successful. The only public way to build one from a list is the byte overload, which
 * forwards to the private constructor. The copy constructor keeps all fields and changes only the
 * status.
 */
package com.netease.csn.event;

import com.netease.csn.entity.CSNStatus;

import java.util.List;

import org.json.JSONObject;

public final class CSNStatusEvent extends CSNEvent {
    public CSNStatusEventType eventType;
    /**
     * The list is kept as given and is shared by copies.
     */
    public List<CSNStatus> statuses;

    private boolean isSuccess;
    private JSONObject jsonObject;

    private CSNStatusEvent(CSNStatusEventType eventType, List<CSNStatus> statuses) {
        this.eventType = eventType;
        this.statuses = statuses;
        isSuccess = true;
    }

    // the byte parameter only tells this overload apart from the private one
    public CSNStatusEvent(CSNStatusEventType type, List<CSNStatus> statuses, byte flag) {
        this(type, statuses);
    }

    public CSNStatusEvent(CSNStatusEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        statuses = event.statuses;
        isSuccess = event.isSuccess;
        jsonObject = event.jsonObject;
        this.status = status;
    }

    public static enum CSNStatusEventType {
        TREND, ;
    };

    @Override
    public final String toString() {
        return "CSNStatusEvent=["
                + "eventType:" + eventType
                + ", status:" + status
                + "]";
    }
}
