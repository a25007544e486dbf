/*
 * Puts comments into list rows, reusing each row's CSNCommentView through a holder stored as the
 * view's tag. Each row shows a floor built from its position and publish time, then the comment
 * text and a nickname. Comments by the note's author get a fixed label and highlight colour in
 * place of the commenter's nickname.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.netease.csn.R;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.view.CSNCommentView;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<CSNComment> {
    /** Log tag. **/
    private static final String TAG = CommentAdapter.class.getSimpleName();

    /** Inflater. **/
    private final LayoutInflater inflater;

    /**
     * Constructor.
     * 
     * @param context
     *            The Context when the adapter will be used.
     * @param comments
     *            The list of comments.
     */
    public CommentAdapter(Context context, List<CSNComment> comments) {
        super(context, R.layout.commentlist_item, comments);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        // There is no recycled row, so this inflates one and caches the found view in a holder,
        // letting later reuse skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.commentlist_item, null);
            holder = new CommentHolder();
            holder.commentView = (CSNCommentView) convertView.findViewById(R.id.ccv_comment);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder)convertView.getTag();
        }
        final CSNCommentView commentView = holder.commentView;
        // init the view
        CSNComment comment = getItem(position);
        // The zero-based list position is passed as the floor, and CSNCommentView decides how to
        // number it.
        commentView.setFloor(position, comment.getPublishTime());
        commentView.setContent(comment.getText());

        // When isFromLord is false, the note, its user and the comment's user are all dereferenced
        // unchecked, so they must be non-null. Both branches set the nickname, its colour and the
        // content colour, so a recycled row never keeps the previous comment's styling.
        if (comment.isFromLord()
                || comment.getNote().getUser().getUserId() == comment.getUser().getUserId()) {
            commentView.setNickName(ResourceHelper.getString(R.string.lord));
            commentView.setNickNameColor(ResourceHelper.getColor(R.color.J_comment_load));
            commentView.setContentColor(ResourceHelper.getColor(R.color.J_comment_load));
        } else {
            commentView.setNickName(comment.getUser().getNickName());
            commentView.setNickNameColor(ResourceHelper.getColor(R.color.E_text_link));
            commentView.setContentColor(ResourceHelper.getColor(R.color.C_text_main));
        }
        return convertView;
    }

    /**
     * A final holder class just hold the CSNCommentView.
     * 
     */
    final class CommentHolder {
        /** View. **/
        public CSNCommentView commentView;
    }

}
