/*
 * Stand-in for ShareSDK's TencentWeibo platform (Tencent Weibo),
 * written for this project: the SDK is served by no registry.
 * Only the members the app calls are here.
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Tencent Weibo.
 */
public class TencentWeibo {
    /** Name of the platform, for ShareSDK.getPlatform. */
    public static final String NAME = "TencentWeibo";

    /**
     * What to share on Tencent Weibo.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
