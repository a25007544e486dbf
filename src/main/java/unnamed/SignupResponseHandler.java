/*
 * AccountUserHandler fixed to the SIGNUP event type and the ACCOUNT_SIGNUP failure type; all reply
 * handling is inherited.
 */
package unnamed;

import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNHttpFailedEvent;

/**
 * Handles a sign-up reply.
 */
public final class SignupResponseHandler extends AccountUserHandler {

    public SignupResponseHandler(DataManager api) {
        super(api, CSNAccountEvent.CSNAccountEventType.SIGNUP,
                CSNHttpFailedEvent.CSNHttpFailedEventType.ACCOUNT_SIGNUP);
    }

}
