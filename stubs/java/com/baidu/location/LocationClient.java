/*
 * Stand-in for the Baidu location SDK's LocationClient, written for this project: the SDK is
 * served by no registry. It hands on the platform LocationManager's last known fix. Only the
 * members the app calls are here.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets position fixes for its listeners.
 */
public class LocationClient {
    /** Platform location service. */
    private final LocationManager locationManager;

    /** Callbacks are delivered on the main thread, after start() has returned. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Registered listeners. */
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    /** True between start() and stop(). */
    private boolean started;

    /**
     * @param context
     *            Any context of the app.
     */
    public LocationClient(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** The stand-in's one source is the platform's last known fix, so the options change nothing. */
    public void setLocOption(LocationClientOption option) {
    }

    /**
     * Starts locating: the listeners get one fix, the platform's last known one, or null when the
     * platform has none (or the app may not read it). A stop() before the delivery cancels it.
     */
    public void start() {
        // Each start() gives exactly one delivery in this stub, while the Baidu client keeps
        // locating periodically when its options set a scan span.
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                // With no fix, the listeners get null in this stub; the Baidu SDK hands over a
                // non-null BDLocation whose location type reports the failure.
                BDLocation location = lastKnownLocation();
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * Stops locating; a fix not delivered yet is dropped.
     */
    public void stop() {
        started = false;
    }

    /**
     * The platform's last known fix as a BDLocation, from the GPS provider or else the network
     * provider, whichever exists and has one.
     */
    private BDLocation lastKnownLocation() {
        for (String provider : new String[] {LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER}) {
            Location fix = null;
            try {
                fix = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // No location permission: treated like a provider without a fix.
            } catch (IllegalArgumentException e) {
                // Unknown provider on this device.
            }
            if (fix != null) {
                BDLocation location = new BDLocation();
                location.setLatitude(fix.getLatitude());
                location.setLongitude(fix.getLongitude());
                return location;
            }
        }
        return null;
    }
}
