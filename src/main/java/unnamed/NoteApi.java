/*
 * Singleton client for notes. It fetches received notes, renotes or denotes a single note, picks a
 * note, and fetches details for a list of notes, each as a POST whose handler posts the outcome as
 * an event. Calls about existing notes send their ids, and the handlers for those calls keep the
 * note objects. The instance is created on the first getInstance call.
 */
package unnamed;

import com.loopj.android.http.RequestParams;
import com.netease.csn.entity.CSNNote;

import java.util.ArrayList;
import java.util.List;

public class NoteApi extends ApiClient {
    
    public static final String TAG = NoteApi.class.getSimpleName();
    
    public static NoteApi getInstance() {
        if (instance == null) {
            instance = new NoteApi();
        }
        
        return instance;
    }
    
    public final void receive() {
        Logger.info(TAG, ">>>receive: null");
        postRequest("/s/note/receive/", null, new NoteReceiveHandler(this));
    }
    
    public final void renote(CSNNote note) {
        RequestParams params = new RequestParams();
        params.put("noteId", note.getNoteId());
        Logger.info(TAG, ">>>renote: ", params.toString());
        postRequest("/s/note/renote/", params, new NoteRenoteHandler(this, note));
    }

    public final void denote(CSNNote note) {
        RequestParams params = new RequestParams();
        params.put("noteId", note.getNoteId());
        Logger.info(TAG, ">>>denote: ", params.toString());
        postRequest("/s/note/denote/", params, new NoteDenoteHandler(this, note));
    }

    public final void pick() {
        Logger.info(TAG, ">>>pick: null");
        postRequest("/s/note/pick/", null, new NotePickHandler(this));
    }

    public final void getInfo(List<CSNNote> notes) {
        RequestParams params = new RequestParams();
        List<Integer> noteIds = new ArrayList<Integer>();
        for (CSNNote note : notes) {
            noteIds.add(note.getNoteId());
        }
        // The ids go out as one parameter holding a JSON array: notes with ids 3 and 7 give
        // noteIds=[3,7], and an empty list sends [].
        params.put("noteIds", getGson().toJson(noteIds));
        Logger.info(TAG, ">>>getInfo: ", params.toString());
        postRequest("/s/note/get-info/", params, new NotesInfoResponseHandler(this, notes));
    }
    
    private static NoteApi instance;

}
