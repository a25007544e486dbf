/*
 * Turns a successful note list reply into a GET CSNNoteEvent. Gson parses the "notes" string into
 * HBNote beans, each one is wrapped in a CSNNote, and the list is posted on the event bus with the
 * requested note type in a params object. Failures go to NoteApi.handleFailure as NOTE_GET. Any
 * parse error ends in ErrorReporter, and no event is posted.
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

// handles the note get response
public final class NoteGetHandler
        extends JsonHttpResponseHandler {
    
    final NoteApi client;
    /**
     * Note type the request asked for; it is not checked against the reply, only echoed back to
     * subscribers under the "noteType" key.
     */
    final CSNNote.CSNNoteType noteType;
    
    public NoteGetHandler(NoteApi client, CSNNote.CSNNoteType type) {
        this.client = client;
        noteType = type;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_GET, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<get: ", response.toString());
            // NoteGetTypeToken subclasses TypeToken<List<HBNote>>, so getType keeps the element
            // type and Gson builds HBNote objects; the handler passed to it is only stored.
            List<HBNote> hbNotes = client.getGson().fromJson(response.getString("notes"), new NoteGetTypeToken(this).getType());
            // Notes are wrapped in the order the server sent them. An empty "notes" array still
            // yields an empty list, which is posted.
            List<CSNNote> notes = new ArrayList<CSNNote>();
            for (HBNote hnote : hbNotes) {
                notes.add(new CSNNote(hnote));
            }
            JSONObject params = new JSONObject();
            params.put("noteType", noteType);
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.GET, notes, params);
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
