/*
 * When run, starts the sync service's data initialization through its static initData, passing
 * along whether the sync is forced.
 */
package unnamed;

import com.netease.csn.service.CSNDataSyncService;

public final class SyncStartTask implements Runnable {
    final CSNDataSyncService service;
    final boolean forceSync;

    public SyncStartTask(final CSNDataSyncService service, final boolean forceSync) {
        this.service = service;
        this.forceSync = forceSync;
    }

    @Override
    public final void run() {
        CSNDataSyncService.initData(forceSync);
    }

}
