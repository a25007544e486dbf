/*
 * Handles the reply to a note delete request. A failure is forwarded to NoteApi.handleFailure
 * under NOTE_DELETE. A success is logged and posted on the event bus as a DELETE CSNNoteEvent,
 * carrying the note given at construction and the "succeed" flag, so subscribers know which note
 * the result belongs to.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// handles the note delete response
public final class NoteDeleteHandler
        extends JsonHttpResponseHandler {
    
    final NoteApi client;
    /**
     * Note the delete was sent for; nothing in the reply identifies it, so it is passed through
     * unchanged into the event.
     */
    final CSNNote note;
    public NoteDeleteHandler(NoteApi client, CSNNote note) {
        this.client = client;
        this.note = note;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_DELETE, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<delete: ", response.toString());
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.DELETE,
                    note,
                    response.getString("succeed").equals("true"));
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
