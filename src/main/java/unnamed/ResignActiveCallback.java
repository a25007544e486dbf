/*
 * AccountResultHandler preset with the RESIGN_ACTIVE event type and the ACCOUNT_RESIGN_ACTIVE
 * failure type; it adds no handling of its own.
 */
package unnamed;

import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNHttpFailedEvent;

/**
 * Handles a resign-active reply.
 */
public final class ResignActiveCallback extends AccountResultHandler {

    public ResignActiveCallback(DataManager api) {
        super(api, CSNAccountEvent.CSNAccountEventType.RESIGN_ACTIVE,
                CSNHttpFailedEvent.CSNHttpFailedEventType.ACCOUNT_RESIGN_ACTIVE);
    }

}
