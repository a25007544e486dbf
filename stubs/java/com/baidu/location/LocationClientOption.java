/*
 * Stand-in for the Baidu location SDK's LocationClientOption, written for this project: the SDK is
 * served by no registry. Only the members the app calls are here. The stand-in hands on the
 * platform's last known fix (GPS before network), so the options change nothing.
 */
package com.baidu.location;

/**
 * Options of a {@link LocationClient}.
 */
public class LocationClientOption {
    /**
     * Which sources a fix may come from.
     */
    public enum LocationMode {
        /** Satellite first, then network (the name is the SDK's own). */
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Ignored here; the Baidu SDK converts fixes to this coordinate type.
     */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
