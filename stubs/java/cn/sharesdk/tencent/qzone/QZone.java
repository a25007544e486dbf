/*
 * Stand-in for ShareSDK's QZone platform (Qzone), written for this project: the SDK is
 * served by no registry.
 * Only the members the app calls are here.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Qzone.
 */
public class QZone {
    /** Name of the platform, for ShareSDK.getPlatform. */
    public static final String NAME = "QZone";

    /**
     * What to share on Qzone.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
