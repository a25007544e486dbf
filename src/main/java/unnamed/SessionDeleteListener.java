package unnamed;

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

    final int position;

    /**
     * @param sessionAdapter
     *            Adapter whose list view holds the row and that the session is removed from.
     * @param session
     *            Session to delete.
     * @param position
     *            Position of the row.
     */
    SessionDeleteListener(SessionAdapter sessionAdapter, CSNSession session,
            int position) {
        super();
        this.sessionAdapter = sessionAdapter;
        this.session = session;
        this.position = position;
    }

    @Override
    public final void onDelete() {
        // The session is deleted from the database, then removed from the adapter, before the list
        // is redrawn.
        DatabaseManager.deleteSession(session);
        sessionAdapter.remove(session);
        sessionAdapter.notifyDataSetChanged();
        // Close the swiped row at the deleted position.
        sessionAdapter.swipeListView.closeAnimate(position);
        // The next getView for this position inflates a new row view instead of reusing the swiped
        // one.
        sessionAdapter.openPosition = position;
        // Other listeners learn through this event that the session list changed.
        EventBusHolder.getInstance().post(
                new CSNOtherEvent(CSNOtherEvent.CSNOtherEventType.SESSION_CHANGED));
    }
}
