/*
 * Receives the reply to a blame request and turns it into a BLAME CSNNoteEvent on the shared event
 * bus. A failure goes to NoteApi.handleFailure tagged NOTE_BLAME. A success logs the raw JSON and
 * posts whether the "succeed" field reads "true".
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// handles the note blame response
public final class NoteBlameHandler
        extends JsonHttpResponseHandler {
    
    /**
     * API client used only to route failed calls; the handler keeps no other state.
     */
    final NoteApi client;
    
    public NoteBlameHandler(NoteApi client) {
        this.client = client;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_BLAME, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<blame:", response.toString());
            // Success means the value reads as the text "true", and anything else, such as
            // "false", gives false. A missing "succeed" key throws JSONException, which is
            // reported, and no event is posted.
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.BLAME, response.getString("succeed").equals("true"));
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
    
}
