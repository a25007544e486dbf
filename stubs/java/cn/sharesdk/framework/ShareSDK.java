/*
 * Stand-in for ShareSDK's ShareSDK class, written for this project: the SDK is served by no
 * registry. Sharing hands on to the system's ACTION_SEND chooser (see Platform). Only the members
 * the app calls are here.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Entry point of the share SDK.
 */
public class ShareSDK {

    /**
     * Initialises the SDK. The stand-in keeps no state (there are no platform accounts to load),
     * so this does nothing; the app may call it any number of times.
     */
    public static void initSDK(Context context) {
    }

    /**
     * @param context
     *            Context the share is started from.
     * @param name
     *            The platform's NAME, e.g. {@link cn.sharesdk.sina.weibo.SinaWeibo#NAME}.
     * @return the platform
     */
    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
