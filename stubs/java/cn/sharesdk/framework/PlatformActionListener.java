/*
 * Stand-in for ShareSDK's PlatformActionListener, written for this project: the SDK is served by no
 * registry. Only the members the app calls are here.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Outcome of an action on a {@link Platform}.
 */
public interface PlatformActionListener {
    /**
     * @param action
     *            Code of the action, e.g. a share.
     * @param result
     *            What the platform answered; empty for a share handed to the chooser.
     */
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
