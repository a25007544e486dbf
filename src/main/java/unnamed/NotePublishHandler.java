/*
 * Handles the reply to publishing a note and holds the note object the caller created. Failures
 * post a NOTE_PUBLISH failure event. On success the "note" object is parsed, its id, publish time,
 * image path and text are copied onto the held note, its author is attached, and the note is
 * posted as a PUBLISH note event.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.http.bean.HBNote;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotePublishHandler extends JsonHttpResponseHandler {

    final NoteApi api;
    final CSNNote note;

    public NotePublishHandler(NoteApi api, CSNNote note) {
        this.api = api;
        this.note = note;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        api.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_PUBLISH, statusCode,
                throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(NoteApi.TAG, "<<<publish: ", response.toString());
            HBNote hbNote = api.getGson().fromJson(response.getString("note"),
                    HBNote.class);
            note.setNoteId(hbNote.getId());
            note.setPublishTime(hbNote.getPublishTime());
            note.setImagePath(hbNote.getImage());
            note.setText(hbNote.getText());
            // The author is looked up in the database by id; when found there it is refreshed with
            // the reply's user data, otherwise a new user object is built from the reply.
            CSNUser user = DatabaseManager.getUser(hbNote.getUser().getId());
            if (user != null) {
                user.update(hbNote.getUser());
            } else {
                user = new CSNUser(hbNote.getUser());
            }
            note.setUser(user);
            EventBusHolder.getInstance().post(
                    new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.PUBLISH, note));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
