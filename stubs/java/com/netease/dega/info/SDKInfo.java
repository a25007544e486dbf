/*
 * Stand-in for the DEGA analytics SDK's SDKInfo, written for this project: the SDK's facade is
 * served by no registry (its internals are in unnamed/). Only the members the app and the SDK's
 * internals use are here.
 */
package com.netease.dega.info;

/**
 * Constants of the analytics SDK.
 */
public final class SDKInfo {

    private SDKInfo() {
    }

    /**
     * Kinds of event that carry a ready event object to unnamed.EventDispatcher. Each code is the
     * message's what, and lies among the codes the dispatcher stores (5 to 8, 10 to 21); 1 to 3
     * are the device, enter and quit events that the dispatcher builds itself.
     */
    public enum MessageType {
        CREATE_ROLE(5),
        LOGIN_ROLE(6),
        LOGOUT_ROLE(7),
        INSTALL(8),
        NOTE(10),
        CREATE_NOTE(11);

        /** The message's what. */
        public final int code;

        MessageType(int code) {
            this.code = code;
        }
    }
}
