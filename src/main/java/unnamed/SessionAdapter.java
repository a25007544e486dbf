/*
 * Puts chat sessions into rows of a SwipeListView, each with a CSNSessionView showing the other
 * user's avatar, nickname, last active time, last message and unread count. Every bind attaches a
 * new SessionDeleteListener that carries this adapter, the session and the position. After a
 * delete, that listener sets openPosition. The next getView for that position then inflates a new
 * row in place of the recycled one and resets openPosition to -1.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.netease.csn.R;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.util.CSNImageHelper;
import com.netease.csn.view.CSNSessionView;

import java.util.List;

/**
 * The adapter of a list of SessionViews.
 * 
 */
public class SessionAdapter extends ArrayAdapter<CSNSession> {
    /** Log tag. **/
    private static final String TAG = SessionAdapter.class.getSimpleName();

    /** Inflater. **/
    private LayoutInflater inflater;

    /** Position whose row view must be inflated anew, or -1. **/
    int openPosition;

    /** The session list view. **/
    SwipeListView swipeListView;

    /**
     * Constructor.
     * 
     * @param context
     *            The Context when the adapter will be used.
     * @param sessions
     *            The list of SessionView.
     * @param swipeListView
     *            The session list view.
     */
    public SessionAdapter(Context context, List<CSNSession> sessions, SwipeListView swipeListView) {
        super(context, R.layout.view_session, sessions);
        this.inflater = LayoutInflater.from(context);
        this.swipeListView = swipeListView;
        // -1 matches no position, so rows are reused normally until a delete sets a value.
        openPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CSNSessionView sessionView;
        SessionHolder holder;
        final CSNSession session = getItem(position);

        // For example, deleting row 2 sets openPosition to 2; the next getView(2, ...) inflates
        // anew even when given a convertView, and resetting the field limits this to that one
        // bind.
        if (openPosition == position || convertView == null) {
            convertView = inflater.inflate(R.layout.sessionlist_item, null);
            holder = new SessionHolder();
            holder.sessionView = (CSNSessionView) convertView.findViewById(R.id.csv_session);
            convertView.setTag(holder);
            openPosition = -1;
        } else {
            holder = (SessionHolder)convertView.getTag();
        }

        // The listener is replaced on every bind because a reused row may now show a different
        // session or position, and a kept listener would delete the previous one.
        holder.sessionView.setSessionOperateListener(new SessionDeleteListener(this, session,
                position));

        sessionView = holder.sessionView;
        Logger.verboseParts(CSNSessionView.TAG, "initSession. ", session.toString());
        // Built-in avatars are set from a resource id; all others load from the user's avatar
        // path.
        if (session.getToUser().isBuildInAvatar()) {
            sessionView.avatarView.setImageResource(session.getToUser().getBuildInAvatarResId());
        } else {
            CSNImageHelper.displayAvatar(session.getToUser().getAvatarPath(), sessionView.avatarView);
        }
        sessionView.setNickName(session.getToUser().getNickName());
        sessionView.setTime(ServerTimeFormatter.formatDayTime(session.getActiveTime()));
        sessionView.setMessage(session.getLastMessage());
        // A count of zero hides the badge and any other count shows it; both branches set
        // visibility, so a recycled row never keeps an old badge.
        if (session.getUnreadMessageCount() == 0) {
            sessionView.newCountView.setVisibility(View.GONE);
        } else {
            sessionView.newCountView.setVisibility(View.VISIBLE);
            sessionView.setNewCount(session.getUnreadMessageCount());
        }
        return convertView;
    }

    /**
     * A final holder class just hold the CSNSessionView.
     * 
     */
    final class SessionHolder {
        /** View. **/
        public CSNSessionView sessionView;
    }
}
