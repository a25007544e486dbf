/*
 * When run, asks DataManager to fetch the speaker of the given message; the message is held from
 * construction until then.
 */
package unnamed;

import com.netease.csn.entity.CSNMessage;
import com.netease.csn.service.CSNDataSyncService;

public final class SpeakerRefreshTask implements Runnable {
    final CSNDataSyncService service;
    final CSNMessage message;

    public SpeakerRefreshTask(final CSNDataSyncService service, final CSNMessage message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public final void run() {
        DataManager.getInstance().fetchUser(message.getSpeaker());
    }
}
