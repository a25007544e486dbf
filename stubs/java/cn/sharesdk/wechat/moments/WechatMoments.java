/*
 * Stand-in for ShareSDK's WechatMoments platform (WeChat Moments),
 * written for this project: the SDK is served by no registry.
 * Only the members the app calls are here.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * WeChat Moments.
 */
public class WechatMoments {
    /** Name of the platform, for ShareSDK.getPlatform. */
    public static final String NAME = "WechatMoments";

    /**
     * What to share on WeChat Moments.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
