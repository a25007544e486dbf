/*
 * Handles each Baidu location callback for BaiduLocationHelper. A non-null fix becomes the
 * helper's last location and its coordinates are saved to preferences. The first fix also posts a
 * state-change event, and the position is sent to the server when the user is logged in. Whatever
 * arrives, the client is then stopped and a LocationRestartTask is scheduled on the main handler.
 */
package unnamed;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.event.CSNOtherEvent;

final class LocationReceiver implements BDLocationListener {
    /** Parent. **/
    final BaiduLocationHelper parent;

    /**
     * @param parent
     *            Helper that owns this listener.
     */
    LocationReceiver(BaiduLocationHelper parent) {
        this.parent = parent;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        if (null != location) {
            Logger.debug(BaiduLocationHelper.TAG, "Location Changed:" + location);
            // An event fires only on the change from no location to one; coordinates seeded from
            // preferences already count as a location, so no event follows then.
            if (parent.lastLocation == null) {
                EventBusHolder.getInstance().post(
                        new CSNOtherEvent(CSNOtherEvent.CSNOtherEventType.LOCATION_STATE_CHANGE));
            }
            parent.lastLocation = location;
            PrefHelper.setLocationLongitude((float) parent.lastLocation.getLongitude());
            PrefHelper.setLocationLatitude((float) parent.lastLocation.getLatitude());

            // Update user info
            if (CSNApplication.getInstance().loggedIn) {
                DataManager dataManager = DataManager.getInstance();
                RequestParams params = new RequestParams();
                params.put("longitude", location.getLongitude());
                params.put("latitude", location.getLatitude());
                Logger.info(DataManager.TAG, ">>>updateLocation: ", params.toString());
                DataManager.postRequest("/s/account/update-location/", params,
                        new UpdateLocationHandler(dataManager));
            }
        }

        // This also runs for a null fix, so a failed attempt waits the full delay before the next
        // try.
        parent.client.stop();
        // 1800000 ms is 30 minutes between a stop and the next start.
        MainHandlerHolder.getHandler().postDelayed(new LocationRestartTask(this), 
                1800000L);
    }
}
