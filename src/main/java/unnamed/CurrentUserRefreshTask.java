/*
 * When run, passes the application's current user to DataManager.login, so this login can be
 * queued on any handler or executor.
 */
package unnamed;

import com.netease.csn.app.CSNApplication;
import com.netease.csn.service.CSNDataSyncService;

public final class CurrentUserRefreshTask implements Runnable {

    final CSNDataSyncService service;

    public CurrentUserRefreshTask(final CSNDataSyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        DataManager.getInstance().login(CSNApplication.getInstance().getCurrentUser());
    }
}
