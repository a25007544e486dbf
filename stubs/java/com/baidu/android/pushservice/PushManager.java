/*
 * Stand-in for the Baidu push SDK's PushManager, written for this project: the SDK is served by no
 * registry, and push is a server that commands devices, which is not rebuilt here. startWork
 * "binds" by making (once) and keeping a push user id and channel id for this install, and answers
 * with the bind broadcast to the app's receiver; deliverMessage lets a test or a host hand a push
 * message to the app as the push service would.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Entry point of the push service.
 */
public class PushManager {
    /** Broadcast with the result of a call on the push service (extra {@link #EXTRA_METHOD}). */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** Broadcast with a pushed message. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    /** Value of {@link #EXTRA_METHOD} for the result of a bind. */
    public static final String METHOD_BIND = "method_bind";

    /** Extras of the broadcasts, read by FrontiaPushMessageReceiver. */
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_msg";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    /** Preferences file holding this install's push ids. */
    private static final String PREFS_NAME = "push_service";

    /**
     * Starts the push service and binds this install to it. The result reaches the app's receiver
     * as a {@link #ACTION_RECEIVE} broadcast (onBind), with the same user id and channel id on
     * every start of this install.
     *
     * @param context
     *            Context of the app.
     * @param loginType
     *            Login type; the app passes 0 (log in with the api key).
     * @param apiKey
     *            Api key of the app on the push service.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        // loginType is ignored and apiKey is never checked in this stub, while the Baidu push
        // service rejects a wrong api key with a failed bind.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Random random = new Random();
        String userId = prefs.getString(EXTRA_USER_ID, null);
        String channelId = prefs.getString(EXTRA_CHANNEL_ID, null);
        if (userId == null || channelId == null) {
            // Decimal ids, made once for this install.
            userId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
            channelId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(EXTRA_USER_ID, userId).putString(EXTRA_CHANNEL_ID, channelId)
                    .commit();
        }

        Intent intent = newBroadcast(context, ACTION_RECEIVE);
        intent.putExtra(EXTRA_METHOD, METHOD_BIND);
        // The bind always reports success here, unlike the Baidu push service, which answers with
        // a nonzero error code when binding fails.
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        intent.putExtra(EXTRA_APP_ID, apiKey);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_REQUEST_ID, String.valueOf(random.nextInt() & Integer.MAX_VALUE));
        context.sendBroadcast(intent);
    }

    /**
     * Hands a pushed message to the app's receiver (onMessage), as the push service does when the
     * app's server pushes to this install. No push server exists here, so tests and hosts call
     * this.
     *
     * @param context
     *            Context of the app.
     * @param message
     *            Message text.
     * @param customContentString
     *            Custom content, a JSON string such as {"event": "new_note", "content": {}}.
     */
    public static void deliverMessage(Context context, String message, String customContentString) {
        Intent intent = newBroadcast(context, ACTION_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContentString);
        context.sendBroadcast(intent);
    }

    /**
     * A broadcast meant for this app only: the package is set, so it reaches the receiver the
     * app declares in its manifest for the action.
     */
    private static Intent newBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
