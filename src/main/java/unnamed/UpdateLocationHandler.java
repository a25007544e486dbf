/*
 * AccountResultHandler preset with UPDATE_LOCATION and ACCOUNT_UPDATE_LOCATION; it overrides
 * nothing, so replies are handled like any other account result.
 */
package unnamed;

import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNHttpFailedEvent;

/**
 * Handles a location-update reply.
 */
public final class UpdateLocationHandler extends AccountResultHandler {

    public UpdateLocationHandler(DataManager api) {
        super(api, CSNAccountEvent.CSNAccountEventType.UPDATE_LOCATION,
                CSNHttpFailedEvent.CSNHttpFailedEventType.ACCOUNT_UPDATE_LOCATION);
    }

}
