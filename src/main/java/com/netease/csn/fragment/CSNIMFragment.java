/*
 * Shows the stored chat sessions in a swipeable list, sorted by the sessions' own ordering, with
 * an empty tip when there are none. onActivityCreated builds the list, the adapter and the
 * sessions list that the adapter holds. reloadSessions refills that same list object from the
 * database and runs on every resume and on some stored IM and account events. Tapping a row's
 * front view clears its unread count, saves it and opens the chat screen with the session as a
 * serializable extra. Events reach the handlers only while the view exists, because the superclass
 * registers in onViewCreated and unregisters in onDestroyView.
 */
package com.netease.csn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.netease.csn.R;
import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNIMEvent;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.push.CSNNotification;
import com.netease.csn.view.CSNEmptyTipView;

import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DatabaseManager;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.ResourceHelper;
import unnamed.SessionAdapter;

/**
 * The IM fragment <br/>
 */
public class CSNIMFragment extends CSNEventBusFragment {
    private static final String TAG = CSNIMFragment.class.getSimpleName();
    /**
     * Empty session tip view
     */
    private CSNEmptyTipView emptyTipView;
    /**
     * The session list
     */
    private List<CSNSession> sessions;
    /**
     * The session adapter
     */
    private SessionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im, container, false);
    }

    /**
     * Runs after the view has been created, so getView() returns the layout inflated in
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        emptyTipView = (CSNEmptyTipView) view.findViewById(R.id.etv_tip);

        // 配置session列表
        SwipeListView sessionList = (SwipeListView) view.findViewById(R.id.slv_session);

        // The left offset is the screen width minus the delete-button width; for example, a 1080
        // px screen and a 240 px button give 840.
        int width = AppUtils.getDisplayMetrics(getActivity()).widthPixels;
        int dw = ResourceHelper.getDimensionPixelSize(R.dimen.im_session_delete_w);
        int offsetLeft = width - dw;
        sessionList.setOffsetLeft(offsetLeft);
        sessionList.setSwipeListViewListener(new SessionSwipeListener());
        // Only a swipe opens a row; a long press does not.
        sessionList.setSwipeOpenOnLongPress(false);
        // The list object fetched here is the one kept for the fragment's lifetime; reloadSessions
        // clears and refills it rather than replacing it.
        sessions = DatabaseManager.getSessions();
        // Sorting relies on CSNSession's natural ordering, and the returned list must be
        // modifiable.
        Collections.sort(sessions);

        adapter = new SessionAdapter(CSNApplication.getInstance(), sessions, sessionList);
        sessionList.setAdapter(adapter);

        // 有会话时隐藏空提示
        if (adapter.getCount() > 0) {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloading on every resume makes changes made elsewhere, such as the unread reset done before
     * opening a chat, show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadSessions();
        // 清理通知
        NotificationHelper helper = NotificationHelper.getInstance();
        // Only a pending NEW_MESSAGE notification is cancelled; other notification types stay. The
        // helper's field is then nulled so a later resume does not cancel it again.
        if (helper.notification != null
                && helper.notification.type == CSNNotification.CSNNotificationType.NEW_MESSAGE) {
            helper.notificationManager.cancel(1);
            helper.notification = null;
        }
    }

    /**
     * This tab contributes no menu items and switches the action bar back to standard navigation.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * Reload and sort the session list
     */
    private void reloadSessions() {
        // The list is refilled in place so that the adapter, which holds this same list, sees the
        // new contents when notified.
        sessions.clear();
        sessions.addAll(DatabaseManager.getSessions());
        Collections.sort(sessions);
        adapter.notifyDataSetChanged();
        updateEmptyTip();
    }

    /**
     * Show the empty tip view only when there is no session
     */
    private void updateEmptyTip() {
        if (adapter.getCount() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on stored events. A RECEIVE reloads the list only when the database reports unread
     * sessions; otherwise the list is left as it is.
     */
    public void onEventMainThread(CSNIMEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case RECEIVE:
                    // 如果数据库中有未读的会话，则更新会话
                    if (DatabaseManager.hasUnreadSessions()) {
                        reloadSessions();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A stored FIND_USER event reloads the whole session list; other account events are ignored.
     */
    public void onEventMainThread(CSNAccountEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case FIND_USER:
                    reloadSessions();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * SESSION_CHANGED only recomputes the tip's visibility from the adapter's current count and
     * does not reload the list.
     */
    public void onEventMainThread(CSNOtherEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        switch (event.eventType) {
            case SESSION_CHANGED:
                updateEmptyTip();
                break;
            default:
                break;
        }
    }

    /**
     * The position passed in is used directly as an index into the fragment's sessions list, which
     * is the list the adapter was built on.
     */
    final class SessionSwipeListener extends BaseSwipeListViewListener {

        @Override
        public final void onClickFrontView(int position) {
            CSNSession session = sessions.get(position);
            // The cleared unread count is saved before the chat opens, so the reload on the next
            // resume shows it as read.
            session.setUnreadMessageCount(0);
            DatabaseManager.updateSession(session);

            Intent intent = new Intent(getActivity(), CSNChatActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("session", session);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

}
