/*
 * Stand-in for the Baidu location SDK's BDLocation, written for this project: the SDK is served by
 * no registry. Only the members the app calls are here.
 */
package com.baidu.location;

/**
 * A position fix.
 */
public class BDLocation {
    /** Latitude in degrees. */
    private double latitude;

    /** Longitude in degrees. */
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
