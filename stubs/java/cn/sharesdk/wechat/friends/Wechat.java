/*
 * Stand-in for ShareSDK's Wechat platform (WeChat, to one friend),
 * written for this project: the SDK is served by no registry.
 * Only the members the app calls are here.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * WeChat, to one friend.
 */
public class Wechat {
    /** Name of the platform, for ShareSDK.getPlatform. */
    public static final String NAME = "Wechat";

    /**
     * What to share on WeChat, to one friend.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
