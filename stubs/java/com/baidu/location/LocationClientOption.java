/*
 * Stand-in for the Baidu location SDK's LocationClientOption, written for this project: the SDK is
 * served by no registry. Only the members the app calls are here.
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

    /** Mode; the stand-in always asks the GPS provider before the network provider. */
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    /**
     * Coordinate system wanted. The stand-in hands on the platform's fixes, which are WGS-84,
     * whatever is asked here.
     */
    String coorType;

    /** Whether an address is wanted; the stand-in never resolves one. */
    boolean needAddress;

    /** Whether the device direction is wanted; the stand-in never gives one. */
    boolean needDeviceDirect;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }
}
