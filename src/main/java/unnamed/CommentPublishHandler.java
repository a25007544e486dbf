/*
 * Handles the reply to publishing a comment and holds the comment object the caller passed in.
 * Failures post a COMMENT_PUBLISH failure event through the API's shared path. On success the
 * "comment" object is parsed, and its server-assigned id, publish time, floor and text are copied
 * onto the held comment, which is then posted as a PUBLISH comment event.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.event.CSNCommentEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.http.bean.HBComment;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentPublishHandler extends JsonHttpResponseHandler {

    final CommentApi owner;
    /**
     * This is the caller's own object, updated in place on success, so any other holder of the
     * same reference sees the server's values.
     */
    final CSNComment comment;

    public CommentPublishHandler(CommentApi owner, CSNComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        owner.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.COMMENT_PUBLISH, statusCode,
                throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(CommentApi.TAG, "<<<publish: ", response.toString());
            HBComment hbComment = owner.getGson().fromJson(response.getString("comment"),
                    HBComment.class);
            // The text is overwritten as well, so the posted comment carries whatever text the
            // server returned.
            comment.setCommentId(hbComment.getId());
            comment.setPublishTime(hbComment.getPublishTime());
            comment.setFloor(hbComment.getFloor());
            comment.setText(hbComment.getText());
            EventBusHolder.getInstance().post(
                    new CSNCommentEvent(CSNCommentEvent.CSNCommentEventType.PUBLISH, comment));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
