/*
 * Stand-in for ShareSDK's SinaWeibo platform (Sina Weibo), written for this project: the SDK is
 * served by no registry.
 * Only the members the app calls are here.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Sina Weibo.
 */
public class SinaWeibo {
    /** Name of the platform, for ShareSDK.getPlatform. */
    public static final String NAME = "SinaWeibo";

    /**
     * What to share on Sina Weibo.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
