/*
 * Runnable that copies the application's current appKey into the DataManager singleton when it
 * runs. It also keeps the sync service it was built with.
 */
package unnamed;

import com.netease.csn.app.CSNApplication;
import com.netease.csn.service.CSNDataSyncService;

public final class AppKeyUpdateTask implements Runnable {

    final CSNDataSyncService service;

    public AppKeyUpdateTask(final CSNDataSyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // The appKey is read when the task runs, not when it is built.
        DataManager.getInstance().setAppKey(CSNApplication.getInstance().appKey);

    }
}
