/*
 * Handles the reply to a comment-list request. Failures go through the API's shared failure path
 * as COMMENT_GET events. On success the "comments" array is parsed into HBComment beans, each is
 * wrapped as a CSNComment, and the list is posted as one GET comment event.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.event.CSNCommentEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.http.bean.HBComment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentListHandler extends JsonHttpResponseHandler {

    final CommentApi api;

    public CommentListHandler(CommentApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        api.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.COMMENT_GET, statusCode,
                throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(CommentApi.TAG, "<<<get: ", response.toString());
            // The type token supplies the generic List<HBComment> type that Gson needs; a missing
            // "comments" key or a malformed array falls to the catches, which only report, so no
            // event is posted for that reply.
            List<HBComment> hbComments = api.getGson().fromJson(response.getString("comments"),
                    new CommentListTypeToken(this).getType());
            // An empty array yields an empty list, and that list is still posted.
            List<CSNComment> comments = new ArrayList<CSNComment>();
            for (HBComment hbComment : hbComments) {
                comments.add(new CSNComment(hbComment));
            }
            EventBusHolder.getInstance().post(
                    new CSNCommentEvent(CSNCommentEvent.CSNCommentEventType.GET, comments));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
