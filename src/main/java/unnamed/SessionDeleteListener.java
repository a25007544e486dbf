package unnamed;

import android.view.View;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.view.CSNSessionView;

/**
 * Handles delete on a session row. It drops the session from the database and the list, closes the
 * swiped row and marks its position for fresh inflation.
 */
final class SessionDeleteListener implements CSNSessionView.SessionOperateListener {
    final SessionAdapter sessionAdapter;

    final CSNSession session;

    final SessionAdapter listAdapter;

    final int position;

    /**
     * @param SessionAdapter
     *            Adapter whose list view holds the row.
     * @param session
     *            Session to delete.
     * @param listAdapter
     *            Adapter to remove the session from.
     * @param position
     *            Position of the row.
     */
    SessionDeleteListener(SessionAdapter SessionAdapter, CSNSession session,
            SessionAdapter listAdapter, int position) {
        super();
        this.sessionAdapter = SessionAdapter;
        this.session = session;
        this.listAdapter = listAdapter;
        this.position = position;
    }

    @Override
    public final void onDelete() {
        // The session is deleted from the database, then removed from the adapter, before the list
        // is redrawn.
        DatabaseManager.deleteSession(session);
        listAdapter.remove(session);
        listAdapter.notifyDataSetChanged();
        SwipeListView listView = sessionAdapter.swipeListView;
        int closePosition = this.position;
        SwipeTouchListener touchListener = listView.touchListener;
        // Close the swiped row at the deleted position.
        if (touchListener.listView != null) {
            // getChildAt takes an index among visible children, so the adapter position is offset
            // by the first visible one. For example, position 7 with first visible 5 is child 2. A
            // row off screen gives null and is skipped.
            int firstVisiblePosition = touchListener.listView.getFirstVisiblePosition();
            View childAt = touchListener.listView.getChildAt(closePosition - firstVisiblePosition);
            if (childAt != null) {
                View frontView = childAt.findViewById(touchListener.frontViewId);
                if (frontView != null) {
                    touchListener.closeAnimate(frontView, closePosition);
                }
            }
        }
        // The next getView for this position inflates a new row view instead of reusing the swiped
        // one.
        sessionAdapter.openPosition = position;
        // Other listeners learn through this event that the session list changed.
        OpHolder.getInstance().post(
                new CSNOtherEvent(CSNOtherEvent.CSNOtherEventType.SESSION_CHANGED));
    }
}
