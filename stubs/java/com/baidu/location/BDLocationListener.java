/*
 * Stand-in for the Baidu location SDK's BDLocationListener, written for this project: the SDK is
 * served by no registry. Only the members the app calls are here.
 */
package com.baidu.location;

/**
 * Receives the fixes of a {@link LocationClient}.
 */
public interface BDLocationListener {
    /**
     * @param location
     *            The fix, or null when none could be had.
     */
    void onReceiveLocation(BDLocation location);
}
