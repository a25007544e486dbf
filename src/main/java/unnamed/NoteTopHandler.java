/*
 * Handles a top-notes reply. Gson parses "notes", and each HBNote is wrapped into a CSNNote whose
 * construction depends on the "upToDate" flag; the result is posted as a TOP CSNNoteEvent. The
 * event's params echo the route and period of the request and add the server's updateTime and
 * upToDate values. Failures go to NoteApi.handleFailure as NOTE_TOP. A missing field or parse
 * error is reported, and nothing is posted.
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

// handles the note top response
public final class NoteTopHandler
        extends JsonHttpResponseHandler {
    
    final NoteApi client;
    /**
     * Route and period are not read from the reply; they are kept so subscribers can match the
     * result to its request.
     */
    final int route;
    final int period;
    
    public NoteTopHandler(NoteApi client, int route, int period) {
        this.client = client;
        this.route = route;
        this.period = period;
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        client.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_TOP, statusCode, throwable, errorResponse);
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<top: ", response.toString());
            List<HBNote> hbNotes = client.getGson().fromJson(response.getString("notes"), new NoteTopTypeToken(this).getType());
            List<CSNNote> notes = new ArrayList<CSNNote>();
            // Only 0 and 1 fill the list. 0 uses the one-argument CSNNote constructor and 1 passes
            // true as a second argument. Any other value, say 2, leaves notes empty, yet the event
            // is still posted with upToDate 2 in params.
            switch (response.getInt("upToDate")) {
                case 0:
                    for (HBNote hnote : hbNotes) {
                        notes.add(new CSNNote(hnote));
                    }
                    break;
                case 1:
                    for (HBNote hbnote : hbNotes) {
                        notes.add(new CSNNote(hbnote, true));
                    }
                    break;
            }
            JSONObject params = new JSONObject();
            params.put("route", route);
            params.put("period", period);
            // updateTime is read after the notes are built, so a reply lacking it throws
            // JSONException here, and the parsed notes are dropped without an event.
            params.put("updateTime", response.getLong("updateTime"));
            params.put("upToDate", response.getInt("upToDate"));
            CSNNoteEvent event = new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.TOP, notes, params);
            EventBusHolder.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
