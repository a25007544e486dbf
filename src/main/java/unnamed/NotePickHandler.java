/*
 * Handles a pick reply. Gson parses the "notes" string into HBNote beans, each is wrapped in a new
 * CSNNote, and the list is posted as a PICK CSNNoteEvent. Unlike the get and top handlers, no
 * params object is sent, only a zero byte argument. Failures go to NoteApi.handleFailure as
 * NOTE_PICK, and parse errors are reported without an event.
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

// handles the note pick response
final class NotePickHandler
        extends JsonHttpResponseHandler {
    
    final NoteApi client;
    
    NotePickHandler(NoteApi client) {
        this.client = client;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_PICK, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<pick: ", response.toString());
            List<HBNote> hbNotes = client.getGson().fromJson(
                    response.getString("notes"),
                    new NotePickTypeToken(this).getType());
            // A fresh list is built in server order. An empty array still posts an event with an
            // empty list.
            List<CSNNote> notes = new ArrayList<CSNNote>();
            for (HBNote hbnote : hbNotes) {
                notes.add(new CSNNote(hbnote));
            }
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.PICK, notes, (byte) 0);
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
