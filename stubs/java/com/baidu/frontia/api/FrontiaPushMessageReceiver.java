/*
 * Stand-in for the Baidu Frontia SDK's FrontiaPushMessageReceiver, written for this project: the
 * SDK is served by no registry. It turns the push broadcasts sent by the stand-in
 * com.baidu.android.pushservice.PushManager into calls of the abstract callbacks that the app's
 * receiver implements.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import java.util.List;

/**
 * Base of the app's push receiver, declared in the manifest for the actions
 * {@link PushManager#ACTION_RECEIVE} and {@link PushManager#ACTION_MESSAGE}.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    /**
     * Only bind results and pushed messages are passed on in this stub; the Frontia SDK's receiver
     * also dispatches unbind, tag and notification-click results.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_RECEIVE.equals(action)) {
            // Result of a call on the push service. The only call the stand-in answers is bind
            // (PushManager.startWork); unbind and the tag calls are never made by the app.
            if (PushManager.METHOD_BIND.equals(intent.getStringExtra(PushManager.EXTRA_METHOD))) {
                onBind(context, intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, 0),
                        intent.getStringExtra(PushManager.EXTRA_APP_ID),
                        intent.getStringExtra(PushManager.EXTRA_USER_ID),
                        intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID),
                        intent.getStringExtra(PushManager.EXTRA_REQUEST_ID));
            }
        } else if (PushManager.ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE),
                    intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
        }
    }

    /**
     * Result of binding this install to the push service.
     *
     * @param errorCode
     *            0 on success.
     * @param appid
     *            Push application id.
     * @param userId
     *            Push user id of this install, the address the app's server pushes to.
     * @param channelId
     *            Push channel id of this install.
     * @param requestId
     *            Id of the request.
     */
    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    /**
     * Result of unbinding. Never called: the stand-in has no such call.
     */
    public abstract void onUnbind(Context context, int errorCode, String requestId);

    /**
     * Result of setting tags: the tags set and the tags that failed. Never
     * called: the stand-in has no such call.
     */
    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    /**
     * Result of deleting tags: the tags deleted and the tags that failed. Never
     * called: the stand-in has no such call.
     */
    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    /**
     * Result of listing the tags. Never called: the stand-in has no such call.
     */
    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    /**
     * A pushed message arrived.
     *
     * @param message
     *            Message text.
     * @param customContentString
     *            Custom content (a JSON string), or null.
     */
    public abstract void onMessage(Context context, String message, String customContentString);

    /**
     * A notification shown by the push service was clicked. Never called: the stand-in shows no
     * notifications of its own.
     */
    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
