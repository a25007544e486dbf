/*
 * Keeps one lazily built Baidu LocationClient, set up for high-accuracy fixes in GCJ-02
 * coordinates with no address or direction, together with the latest fix. The constructor seeds
 * that fix from coordinates saved in PrefHelper. The LocationReceiver registered here replaces the
 * fix as new ones arrive, and getLastLocation converts it into an Android Location. Nothing in
 * this class starts the client; the receiver and LocationRestartTask stop and start it.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.netease.csn.app.CSNApplication;

/**
 * Baidu location helper.
 * 
 */
public class BaiduLocationHelper {
    /**
     * Log identifier.
     */
    static final String TAG = BaiduLocationHelper.class.getSimpleName();

    /**
     * Current location client.
     */
    public LocationClient client;

    /**
     * Last received location.
     */
    public BDLocation lastLocation;

    /**
     * Check if the location is undergoing.
     */
    public boolean locating;

    /**
     * Instance.
     */
    private static BaiduLocationHelper instance;

    /**
     * Default GPS service mode.
     */
    private LocationClientOption.LocationMode locationMode;

    /**
     * Constructor.
     */
    private BaiduLocationHelper() {
        this.locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
        this.locating = false;

        // A stored longitude above 180 means no location was saved.
        if (PrefHelper.getLocationLongitude() <= 180f) {
            this.lastLocation = new BDLocation();
            this.lastLocation.setLongitude(PrefHelper.getLocationLongitude());
            this.lastLocation.setLatitude(PrefHelper.getLocationLatitude());
        }

        // The client is built from the application context, so CSNApplication must already exist
        // when getInstance is first called.
        this.client = new LocationClient(CSNApplication.getInstance().getApplicationContext());
        // The receiver holds this helper and writes lastLocation and stops the client through it.
        this.client.registerLocationListener(new LocationReceiver(this));
        // Options are applied once here; changing locationMode afterwards has no effect unless
        // setLocOption is called again.
        final LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(false);
        option.setNeedDeviceDirect(false);
        this.client.setLocOption(option);
    }

    /**
     * Get the shared instance.
     * 
     * @return instance
     */
    public static BaiduLocationHelper getInstance() {
        // The first call creates the helper; every later call returns the same helper, so there is
        // one client and one receiver.
        if (instance == null) {
            instance = new BaiduLocationHelper();
        }
        return instance;
    }

    /**
     * Get last location.
     * 
     * @return location or null.
     */
    public final Location getLastLocation() {
        final Location loc = new Location(LocationManager.NETWORK_PROVIDER);

        // There is no fix yet and no saved coordinates, so this returns null and callers must
        // check for it.
        if (lastLocation == null) {
            return null;
        }

        // Only longitude and latitude are copied; the provider always reads as network, whatever
        // produced the fix, and time, accuracy and altitude stay unset.
        loc.setLongitude(lastLocation.getLongitude());
        loc.setLatitude(lastLocation.getLatitude());

        return loc;
    }
}
