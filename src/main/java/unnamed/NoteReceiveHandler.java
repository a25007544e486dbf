/*
 * Handles a receive reply. The "notes" string is parsed by Gson into HBNote beans, each is wrapped
 * in a new CSNNote, and the list is posted as a RECEIVE CSNNoteEvent with a zero byte argument and
 * no params. Failures go to NoteApi.handleFailure as NOTE_RECEIVE, and parse errors are reported
 * with no event posted.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.http.bean.HBNote;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// handles the note receive response
final class NoteReceiveHandler
        extends JsonHttpResponseHandler {
    
    final NoteApi client;
    
    NoteReceiveHandler(NoteApi client) {
        this.client = client;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_RECEIVE, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<receive: ", response.toString());
            List<HBNote> hbNotes = client.getGson().fromJson(
                    response.getString("notes"),
                    new NoteReceiveTypeToken(this).getType());
            // Wrapping keeps the server's order. If "notes" is an empty array, an event with an
            // empty list is still posted.
            List<CSNNote> notes = new ArrayList<CSNNote>();
            for (HBNote hnote : hbNotes) {
                notes.add(new CSNNote(hnote));
            }
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.RECEIVE, notes, (byte) 0);
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
