/*
 * Stand-in for ShareSDK's YixinMoments platform (Yixin Moments),
 * written for this project: the SDK is served by no registry.
 * Only the members the app calls are here.
 */
package cn.sharesdk.yixin.moments;

import cn.sharesdk.framework.Platform;

/**
 * Yixin Moments.
 */
public class YixinMoments {
    /** Name of the platform, for ShareSDK.getPlatform. */
    public static final String NAME = "YixinMoments";

    /**
     * What to share on Yixin Moments.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
