/*
 * Fetches notes by id. When run, it encodes the id list as JSON with NoteApi's Gson, logs the
 * parameters, and posts them to the note-get endpoint, with a NoteGetHandler given the note type
 * carried by the event.
 */
package unnamed;

import com.loopj.android.http.RequestParams;
import com.netease.csn.event.CSNMyEvent;
import com.netease.csn.service.CSNDataSyncService;

import java.util.List;

/**
 * fetch note by ID runnable
 */
public final class NoteFetchTask implements Runnable {

    final CSNDataSyncService service;
    final List noteIds;
    final CSNMyEvent event;

    public NoteFetchTask(final CSNDataSyncService service, final List noteIds, final CSNMyEvent event) {
        this.service = service;
        this.noteIds = noteIds;
        this.event = event;
    }

    @Override
    public final void run() {
        NoteApi noteApi = NoteApi.getInstance();
        RequestParams params = new RequestParams();
        // The whole list goes as one JSON array string under the single key noteIds.
        params.put("noteIds", noteApi.getGson().toJson(noteIds));
        Logger.info(NoteApi.TAG, ">>>get: ", params.toString());
        NoteApi.postRequest("/s/note/get/", params, new NoteGetHandler(noteApi, event.noteType));
    }
}
