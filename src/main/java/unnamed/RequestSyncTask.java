/*
 * Replays pending note requests from the sync service's data cache. It first logs the current user
 * in again if the app is not logged in but a login name is known. It then sends each cached renote
 * or denote request that is not already marked as requesting.
 */
package unnamed;

import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNHttpRequest;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.service.CSNDataSyncService;

/**
 * http request sync runnable
 */
public final class RequestSyncTask implements Runnable {
    final CSNDataSyncService service;

    public RequestSyncTask(final CSNDataSyncService service) {
        this.service = service;

    }

    @Override
    public final void run() {
        if (!CSNApplication.getInstance().loggedIn && CSNApplication.getInstance().getCurrentUser().getLoginName() != null) {
            DataManager.getInstance().login(CSNApplication.getInstance().getCurrentUser());
        }
        // The cache size is read again on every pass, and requests are reached by position with
        // valueAt.
        for (int i = 0; i < CSNDataSyncService.getDataCache(service).requests.size(); i++) {
            CSNHttpRequest request = CSNDataSyncService.getDataCache(service).requests.valueAt(i);
            // Requests already marked REQUESTING are skipped, and each one is marked before its
            // API call, so a later run skips it until its status changes.
            if (request.getRequestStatus() != CSNHttpRequest.CSNHttpRequestStatus.REQUESTING) {
                switch (request.getType()) {

                    case RENOTE:
                        request.setRequestStatus(CSNHttpRequest.CSNHttpRequestStatus.REQUESTING);
                        // Renote needs the full note, which is taken from NoteCache by id.
                        NoteApi.getInstance().renote(NoteCache.getInstance().getNoteById(request.getNoteId()));
                        break;
                    case DENOTE:
                        request.setRequestStatus(CSNHttpRequest.CSNHttpRequestStatus.REQUESTING);
                        // A denoted note has no type left, so a restart drops it from the cache;
                        // the request needs only its id.
                        NoteApi.getInstance().denote(new CSNNote(request.getNoteId()));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
