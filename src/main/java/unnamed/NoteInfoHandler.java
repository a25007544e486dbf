/*
 * Refreshes a single note from a getInfo reply. The "note" field is parsed into an HBNote and
 * copied into the note passed at construction, and that same instance is posted as a GET_INFO
 * CSNNoteEvent. Failures go to NoteApi.handleFailure as NOTE_GET_INFO.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.http.bean.HBNote;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// handles the getInfo response for a single note
public final class NoteInfoHandler
        extends JsonHttpResponseHandler {
    
    final NoteApi client;
    /**
     * Caller's note object; onSuccess updates it in place, so any code already holding it sees the
     * new data even before the event arrives.
     */
    final CSNNote note;
    
    public NoteInfoHandler(NoteApi client, CSNNote note) {
        this.client = client;
        this.note = note;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_GET_INFO, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<getInfo: ", response.toString());
            // A malformed "note" string throws JsonSyntaxException before update runs, so the note
            // stays unchanged and no event is posted.
            HBNote hbNote = client.getGson().fromJson(response.getString("note"), HBNote.class);
            note.update(hbNote);
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.GET_INFO, note);
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
