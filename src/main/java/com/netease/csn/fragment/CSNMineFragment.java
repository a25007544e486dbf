/*
 * Shows the current user's notes in a pull-to-refresh list with a profile header and a three-way
 * type tab, reading every page from the shared note cache. Two tab views mirror each other: one
 * scrolls as a list header, and the other is a fixed copy shown only after the list has scrolled
 * past its first two items. refreshNotes replaces the list with the first countsByType[type]
 * cached notes, and loadMoreNotes appends up to 15 more and records the new count. Both hand the
 * notes to NoteApi.getInfo, whose stored GET_INFO event or NOTE_GET_INFO failure stops the refresh
 * and load indicators. The menu opens the status and settings screens, and the status icon follows
 * a preference flag.
 */
package com.netease.csn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.netease.csn.R;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.activity.CSNStatusActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.event.CSNStatusEvent;
import com.netease.csn.view.CSNEmptyTipView;
import com.netease.csn.view.CSNFooterView;
import com.netease.csn.view.CSNMineHeaderView;
import com.netease.csn.view.CSNTabView;
import com.netease.csn.view.xlistview.CSNXListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MainHandlerHolder;
import unnamed.MineRefreshTask;
import unnamed.NoteAdapter;
import unnamed.NoteApi;
import unnamed.NoteCache;
import unnamed.PrefHelper;
import unnamed.RefreshListView;

/**
 * The mine fragment <br/>
 */
public class CSNMineFragment extends CSNEventBusFragment implements AbsListView.OnScrollListener,
        CSNTabView.TabChangeListener, RefreshListView.XListViewListener {
    private static final String TAG = CSNMineFragment.class.getSimpleName();

    /**
     * List header - tab hidden
     */
    private CSNTabView headerTabView;

    // The current note type
    private CSNNote.CSNNoteType noteType;

    /**
     * New status menu item
     */
    private MenuItem statusMenuItem;

    private CSNXListView listView;
    /**
     * The note list adapter
     */
    private NoteAdapter adapter;
    /**
     * The note list
     */
    private List<CSNNote> notes;
    private CSNEmptyTipView emptyTipView;
    /**
     * List header
     */
    private CSNMineHeaderView headerView;
    /**
     * List header - tab
     */
    private CSNTabView typeTabView;
    /**
     * List footer
     */
    private CSNFooterView footerView;
    /**
     * Parent activity reference
     */
    private CSNMainActivity mainActivity;
    /**
     * Holds the list's first visible position, recorded in onTabChanged; the next onScroll reads
     * it to animate the jump and then resets it to 0.
     */
    private int firstVisiblePosition;
    /**
     * Top of the first child view, saved only when the first visible position was 1 at the moment
     * of a tab switch.
     */
    private int savedListTop;

    /**
     * Number of notes shown for each type. It starts at 15, grows as more pages load, and is used
     * so that a refresh or delete reloads the same depth as before.
     */
    private Map<CSNNote.CSNNoteType, Integer> countsByType;
    private boolean loading;
    /**
     * Last selected tab position; onResume reapplies it to the in-list tab.
     */
    public int tabIndex = 0;

    /**
     * Append the next page of notes of the current type
     */
    public static void loadMoreNotes(CSNMineFragment fragment) {
        // The next page starts at the current adapter count. For example, with 15 notes shown,
        // this asks the cache for up to 15 notes starting at offset 15.
        List<CSNNote> more = NoteCache.getInstance().getNotesRange(fragment.noteType, fragment.adapter.getCount(), 15);
        // An empty page ends paging: pull-to-load is turned off and the footer shows its no-more
        // tip.
        if (more.isEmpty()) {
            fragment.listView.setPullLoadEnable(false);
            fragment.footerView.setNoMoreTip();
        } else {
            fragment.notes.addAll(more);
            fragment.adapter.notifyDataSetChanged();
            fragment.onNotesLoaded(more);
            // Storing the grown count, for example 30, makes the next refreshNotes or DELETE
            // reload 30 notes instead of dropping back to 15.
            fragment.countsByType.put(fragment.noteType, fragment.adapter.getCount());
        }
    }

    public static void stopRefresh(CSNMineFragment fragment) {
        fragment.listView.stopRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a CSNMainActivity, or this cast throws.
        mainActivity = (CSNMainActivity) getActivity();
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        View view = getView();

        emptyTipView = (CSNEmptyTipView) view.findViewById(R.id.etv_tip);

        // The fixed tab lives outside the list. Both tabs report to onTabChanged, which keeps them
        // in step.
        headerTabView = (CSNTabView) view.findViewById(R.id.tv_mine_type);
        headerTabView.setOnCSNTabChangeListener(this);

        listView = (CSNXListView) view.findViewById(R.id.xlv_notes);
        // 配置list headers和footer
        typeTabView = (CSNTabView) inflater.inflate(R.layout.mine_tab, listView, false);
        typeTabView.setOnCSNTabChangeListener(this);
        headerView = (CSNMineHeaderView) inflater.inflate(R.layout.view_mine_header_item, listView, false);
        headerView.bindUser(CSNApplication.getInstance().getCurrentUser());
        footerView = (CSNFooterView) inflater.inflate(R.layout.main_footer_item, listView, false);
        // The footer starts with its bottom view and tip hidden; updateFooterTip and loadMoreNotes
        // change it later.
        footerView.findViewById(R.id.v_bottom).setVisibility(View.GONE);
        footerView.hideTip();

        // 配置note列表
        notes = new ArrayList<CSNNote>();
        adapter = new NoteAdapter(view.getContext(), notes);
        // The profile header is added before the type tab, and both go in before setAdapter.
        // Neither header is selectable.
        listView.addHeaderView(headerView, null, false);

        listView.addHeaderView(typeTabView, null, false);
        listView.addFooterView(footerView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        // The image loader is paused while the list is flung but not during a normal scroll, and
        // scroll callbacks are still passed on to this fragment's onScroll.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, this));
        listView.setXListViewListener(this);
        listView.setClickable(false);

        loading = false;

        // Each type starts at 15 notes, the same size as one loadMoreNotes page.
        countsByType = new HashMap<CSNNote.CSNNoteType, Integer>();
        countsByType.put(CSNNote.CSNNoteType.OWN, 15);
        countsByType.put(CSNNote.CSNNoteType.COMMENT, 15);
        countsByType.put(CSNNote.CSNNoteType.RENOTE, 15);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume时刷新数据确保其他页面有可能修改的数据第一时间能够显示
        // 保留原来type，初始为OWN
        if (typeTabView.getTabSelected() != this.tabIndex) {
            typeTabView.setTabSelected(this.tabIndex);
        }
        // The reload is forced even when the type has not changed, and a null type falls back to
        // OWN on the first resume.
        refreshNotes(noteType, true);
        updateStatusIcon();
    }

    /**
     * Becoming visible again reloads the current type from the cache, for the same reason as in
     * onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshNotes(noteType, true);
        }
    }

    /**
     * Refresh the notes of a specific type
     */
    private void refreshNotes(CSNNote.CSNNoteType type, boolean recount) {
        // A null type means no type has been loaded yet, so OWN is the default.
        if (type == null) {
            type = CSNNote.CSNNoteType.OWN;
        }

        // Without recount, choosing the type that is already shown does nothing, so tapping the
        // active tab keeps the list and its scroll position.
        if (!recount && noteType != null && noteType == type) {
            return;
        }

        notes.clear();
        // The type must be one of the three keys put into countsByType, because the looked-up
        // count is unboxed to an int.
        notes.addAll(NoteCache.getInstance().getNotesRange(type, 0, countsByType.get(type)));

        updateFooterTip(type);
        adapter.notifyDataSetChanged();
        this.onNotesLoaded(notes);

        // The type is recorded only after loading, so the early-return check above always compares
        // against the previously shown type.
        noteType = type;
    }

    /**
     * An empty list turns off pull-to-load and shows the tip text for its type. A non-empty list
     * hides the tip and turns loading back on. The footer tip is hidden in both cases.
     */
    private void updateFooterTip(CSNNote.CSNNoteType type) {
        if (notes.isEmpty()) {
            listView.setPullLoadEnable(false);
            emptyTipView.setVisibility(View.VISIBLE);
            switch (type) {
                case OWN:
                    emptyTipView.setTip(R.string.note_tip_mine);
                    break;
                case RENOTE:
                    emptyTipView.setTip(R.string.note_tip_renote);
                    break;
                case COMMENT:
                    emptyTipView.setTip(R.string.note_tip_comment);
                    break;
                default:
                    break;
            }
            footerView.hideTip();
        } else {
            emptyTipView.setVisibility(View.GONE);
            footerView.hideTip();
            listView.setPullLoadEnable(true);
        }
    }

    /**
     * No info request is sent for an empty list, so the indicators are stopped here. Otherwise
     * NoteApi.getInfo is called, and its GET_INFO or NOTE_GET_INFO event stops them later.
     */
    private void onNotesLoaded(List<CSNNote> notes) {
        if (notes.isEmpty()) {
            listView.stopRefresh();
            listView.stopLoadMore();
        } else {
            NoteApi.getInstance().getInfo(notes);
        }
    }

    @Override
    public final void onTabChanged(CSNTabView tabView, int position) {
        // 切换的时候首先记录当前list第二个元素（第一个元素为header）的top
        firstVisiblePosition = listView.getFirstVisiblePosition();
        // The first child's top is saved only in this case; onScroll uses it to compute the
        // animation offset.
        if (firstVisiblePosition == 1) {
            savedListTop = listView.getChildAt(0).getTop();
        }

        // Positions other than 0, 1 and 2 load nothing, but they are still stored in tabIndex
        // below.
        switch (position) {
            case 0:
                this.refreshNotes(CSNNote.CSNNoteType.OWN, false);
                break;
            case 1:
                this.refreshNotes(CSNNote.CSNNoteType.RENOTE, false);
                break;
            case 2:
                this.refreshNotes(CSNNote.CSNNoteType.COMMENT, false);
                break;
        }
        // The tab that fired decides which other tab is updated. Its current selection is checked
        // first, so the other tab is set only when it differs.
        switch (tabView.getId()) {
            case R.id.tv_mine_type:
                // 切换固定tab
                if (typeTabView.getTabSelected() != position) {
                    typeTabView.setTabSelected(position);
                }
                break;
            case R.id.tv_mine_type_header:
                // 切换头部tab
                if (headerTabView.getTabSelected() != position) {
                    headerTabView.setTabSelected(position);
                }
                break;
        }
        tabIndex = position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The fixed tab is hidden while the first visible item is 0 or 1 and shown once the list has
     * scrolled further down.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem <= 1) {
            this.headerTabView.setVisibility(View.GONE);
        } else {
            this.headerTabView.setVisibility(View.VISIBLE);
        }

        // 切换tab后，第二个element top变化回调
        if (firstVisiblePosition > 0) {
            int offset = 0;
            // The note list started above the screen, so the offset is minus the header height
            // plus the child's top. For example, a 300 px header and a child top of -50 give an
            // offset of -250.
            if (firstVisiblePosition > 1) {
                // 前面还有note item
                View child;
                // When item 0 is first, child 1 is measured; otherwise child 0 is.
                if (firstVisibleItem == 0) {
                    child = listView.getChildAt(1);
                } else {
                    child = listView.getChildAt(0);
                }
                int top = headerView.getHeight() + child.getTop();
                offset = top * (-1);
            } else if (firstVisiblePosition == 1) {
                // 前面没有note item
                View child;
                if (firstVisibleItem == 0) {
                    child = listView.getChildAt(1);
                } else {
                    child = listView.getChildAt(0);
                }
                int top = child.getTop();
                offset = savedListTop - top;
            }

            // Only a negative offset animates: the list starts offset pixels higher and slides
            // down to its place over 300 ms.
            if (offset < 0) {
                TranslateAnimation a = new TranslateAnimation(0, 0, offset, 0);
                a.setDuration(300);
                listView.startAnimation(a);
            }

            // Resetting to 0 limits this correction to the first scroll callback after a tab
            // switch.
            firstVisiblePosition = 0;
        }
    }

    /**
     * Pull-to-refresh does not reread the cache. It only requests info again for the notes already
     * shown, or stops the indicator when there are none.
     */
    @Override
    public final void onRefresh() {
        onNotesLoaded(notes);
    }

    @Override
    public final void onLoadMore() {
        // Loading more is posted to the main handler 100 ms later as a MineRefreshTask that holds
        // this fragment.
        MainHandlerHolder.getHandler().postDelayed(new MineRefreshTask(this), 100);
    }

    /**
     * The menu is cleared and rebuilt on every prepare, so statusMenuItem is looked up again each
     * time.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.mine, menu);

        statusMenuItem = menu.findItem(R.id.menu_status);
        updateStatusIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_status:
                startActivity(new Intent(getActivity(), CSNStatusActivity.class));
                break;
            case R.id.menu_settings:
                startActivity(new Intent(getActivity(), CSNSettingsActivity.class));
                break;
        }
        // The superclass result is returned even for the two items handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Update new status icon
     */
    private void updateStatusIcon() {
        // statusMenuItem stays null until onPrepareOptionsMenu has run, so earlier calls do
        // nothing.
        if (statusMenuItem != null) {
            if (PrefHelper.isNewStatus()) {
                statusMenuItem.setIcon(R.drawable.common_btn_gantan_point_unpress);
            } else {
                statusMenuItem.setIcon(R.drawable.common_btn_gantan_unpress);
            }
        }
    }

    /**
     * Only a stored TREND event with the new-status flag set changes the icon here.
     */
    public void onEventMainThread(CSNStatusEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case TREND:
                    if (PrefHelper.isNewStatus()) {
                        // Shows the new-status icon; updateStatusIcon skips a menu not made yet.
                        updateStatusIcon();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A location-state change only redraws the rows; the note list is not reloaded.
     */
    public void onEventMainThread(CSNOtherEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        switch (event.eventType) {
            case LOCATION_STATE_CHANGE:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * A stored profile update rebinds the header to the current user and redraws the rows.
     */
    public void onEventMainThread(CSNAccountEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case UPDATE_PROFILE:
                    headerView.bindUser(CSNApplication.getInstance().getCurrentUser());
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * GET_INFO is the success reply to the request made in onNotesLoaded, so it redraws the rows
     * and ends both indicators.
     */
    public void onEventMainThread(CSNNoteEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case GET_INFO:
                    adapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    break;
                // After a delete, the current type is reloaded to its recorded count without
                // changing noteType and without a new info request.
                case DELETE:
                    LoadingDialog.dismissCurrent();
                    notes.clear();
                    notes.addAll(NoteCache.getInstance().getNotesRange(noteType, 0, countsByType.get(noteType)));
                    updateFooterTip(noteType);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A failed info request still stops both indicators, so the list does not stay in its
     * refreshing or loading state.
     */
    public void onEventMainThread(CSNHttpFailedEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case NOTE_GET_INFO:
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    break;
                default:
                    break;
            }
        }
    }

}
