/*
 * Handles the reply that lists the notes the user published. Failures post a MY_PUBLISHED failure
 * event. On success the "noteIds" array is parsed into an int array and posted as a GET event
 * tagged with the OWN note type.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNMyEvent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class MyPublishedHandler extends JsonHttpResponseHandler {

    final MyFeedApi api;

    MyPublishedHandler(MyFeedApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        api.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.MY_PUBLISHED, statusCode,
                throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(MyFeedApi.TAG, "<<<published: ", response.toString());
            // A missing "noteIds" key or a malformed array is only reported and no event is
            // posted; an empty array posts an empty id array.
            int[] noteIds = api.getGson().fromJson(response.getString("noteIds"),
                    new PublishedIdsTypeToken(this).getType());
            EventBusHolder.getInstance().post(
                    new CSNMyEvent(CSNMyEvent.CSNMyEventType.GET, CSNNote.CSNNoteType.OWN, noteIds));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
