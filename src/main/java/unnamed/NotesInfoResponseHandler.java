/*
 * Refreshes a batch of notes from one getInfo reply. The "notes" string is parsed into HBNote
 * beans, each is matched by id against the caller's list, and matching CSNNote objects are updated
 * in place. The same list is then posted as a GET_INFO CSNNoteEvent. Failures share the
 * NOTE_GET_INFO type with the single-note handler.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.http.bean.HBNote;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// handles the getInfo response for a list of notes
final class NotesInfoResponseHandler
        extends JsonHttpResponseHandler {
    
    final NoteApi client;
    /**
     * Caller's list; its entries are mutated in place, and the list itself becomes the event
     * payload, with no copy made here.
     */
    final List<CSNNote> notes;
    
    NotesInfoResponseHandler(NoteApi client, List<CSNNote> notes) {
        this.client = client;
        this.notes = notes;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_GET_INFO, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<getInfo: ", response.toString());
            List<HBNote> hbNotes = client.getGson().fromJson(
                    response.getString("notes"),
                    new NotesInfoTypeToken(this).getType());
            // Every returned bean is compared with every note, so n beans and m notes cost n×m
            // checks. Duplicate ids all get updated, and notes absent from the reply keep their
            // old data. For example, notes 5, 7 and 9 with a reply holding 7 and 9 leaves note 5
            // untouched.
            for (HBNote hnote : hbNotes) {
                for (CSNNote note : notes) {
                    if (note.getNoteId() == hnote.getId()) {
                        note.update(hnote);
                    }
                }
            }
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.GET_INFO, notes, (byte) 0);
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
