/*
 * Event carrying the comments from publishing or getting comments; the copy constructor changes
 * only the status.
 */
package com.netease.csn.event;

import com.netease.csn.entity.CSNComment;

import java.util.ArrayList;
import java.util.List;

public final class CSNCommentEvent extends CSNEvent {
    public CSNCommentEventType eventType;
    public List<CSNComment> comments;

    /**
     * Wraps a single comment in a new one-element list, so consumers always read the comments
     * list.
     */
    public CSNCommentEvent(CSNCommentEventType type, CSNComment comment) {
        eventType = type;
        comments = new ArrayList<CSNComment>();
        comments.add(comment);
    }

    public CSNCommentEvent(CSNCommentEventType type, List<CSNComment> comments) {
        eventType = type;
        // The given list is kept, not copied, so later changes to it show through the event.
        this.comments = comments;
    }

    public CSNCommentEvent(CSNCommentEvent event, CSNEventStatus status) {
        eventType = event.eventType;
        // The copy shares the same comment list.
        comments = event.comments;
        this.status = status;
    }

    public static enum CSNCommentEventType {
        PUBLISH, GET
    };

    @Override
    public final String toString() {
        return "CSNCommentEvent=["
                + "eventType:" + eventType
                + ", status:" + status
                + "]";
    }
}
