/*
 * Runnable that requests the top-notes list for the fragment's selected route and period. The
 * response goes to a NoteTopHandler that is given the same indexes.
 */
package unnamed;

import com.loopj.android.http.RequestParams;
import com.netease.csn.fragment.CSNNoteTopFragment;

public final class NoteTopRefreshTask implements Runnable {

    final CSNNoteTopFragment fragment;

    public NoteTopRefreshTask(CSNNoteTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        NoteApi noteApi = NoteApi.getInstance();
        int routeIndex = CSNNoteTopFragment.getRouteIndex(fragment);
        int periodIndex = CSNNoteTopFragment.getPeriodIndex(fragment);
        RequestParams requestParams = new RequestParams();
        // Indexes are turned into request values: route index 0 sends route 1 and index 1 sends 0,
        // and period index 0 sends period 1. An updateTime of -1 is sent on every refresh.
        requestParams.put("route", 1 - routeIndex);
        requestParams.put("period", periodIndex + 1);
        requestParams.put("updateTime", -1L);
        Logger.info(NoteApi.TAG, ">>>top: ", requestParams.toString());
        NoteApi.postRequest("/s/note/top/", requestParams, new NoteTopHandler(noteApi, routeIndex, periodIndex));
    }
}
