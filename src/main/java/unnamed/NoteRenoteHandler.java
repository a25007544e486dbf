/*
 * Handles the reply to a note renote request. A failure is forwarded to NoteApi.handleFailure
 * under NOTE_RENOTE. A success is logged and posted as a RENOTE CSNNoteEvent that pairs the note
 * given at construction with the "succeed" flag.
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

// handles the note renote response
final class NoteRenoteHandler
        extends JsonHttpResponseHandler {
    
    final NoteApi client;
    /**
     * Note the renote was sent for; the reply does not name it, so it is carried through into the
     * event.
     */
    final CSNNote note;
    
    NoteRenoteHandler(NoteApi client, CSNNote note) {
        this.client = client;
        this.note = note;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_RENOTE, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<renote: ", response.toString());
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.RENOTE,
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
