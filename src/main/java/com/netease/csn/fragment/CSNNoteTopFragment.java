package com.netease.csn.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.netease.csn.R;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.view.CSNEmptyTipView;
import com.netease.csn.view.xlistview.CSNXListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.MainHandlerHolder;
import unnamed.NoteAdapter;
import unnamed.NoteCache;
import unnamed.NoteTopRefreshTask;
import unnamed.RefreshListView;

/**
 * The top lists fragment: nearby or hall, over 24 hours, 7 days or 30 days <br/>
 */
public class CSNNoteTopFragment extends CSNEventBusFragment implements RadioGroup.OnCheckedChangeListener,
        RefreshListView.XListViewListener {
    private static final String TAG = CSNNoteTopFragment.class.getSimpleName();

    /**
     * 0 nearby, 1 hall
     */
    private int routeIndex;
    /**
     * 0 24 hours, 1 7 days, 2 30 days
     */
    private int periodIndex;

    private CSNXListView listView;
    private CSNEmptyTipView emptyTipView;
    private NoteAdapter adapter;
    private List<CSNNote> notes;

    public static int getRouteIndex(CSNNoteTopFragment fragment) {
        return fragment.routeIndex;
    }

    public static int getPeriodIndex(CSNNoteTopFragment fragment) {
        return fragment.periodIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_top, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        ((RadioGroup) view.findViewById(R.id.rg_route)).setOnCheckedChangeListener(this);
        ((RadioGroup) view.findViewById(R.id.rg_period)).setOnCheckedChangeListener(this);
        emptyTipView = (CSNEmptyTipView) view.findViewById(R.id.etv_tip);

        notes = new ArrayList<CSNNote>();
        adapter = new NoteAdapter(view.getContext(), notes);
        listView = (CSNXListView) view.findViewById(R.id.xlv_notes);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        showNotes();
        if (!isHidden()) {
            onRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showNotes();
            onRefresh();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_nearby:
                routeIndex = 0;
                break;
            case R.id.rb_hall:
                routeIndex = 1;
                break;
            case R.id.rb_24h:
                periodIndex = 0;
                break;
            case R.id.rb_7d:
                periodIndex = 1;
                break;
            case R.id.rb_30d:
                periodIndex = 2;
                break;
        }
        // The cached list of the new choice shows at once; the fresh one replaces it when it arrives.
        showNotes();
        onRefresh();
    }

    /**
     * Shows the cached top list of the current route and period.
     */
    private void showNotes() {
        notes.clear();
        notes.addAll(NoteCache.getInstance().getNotes(AppUtils.noteTypeOf(routeIndex, periodIndex)));
        adapter.notifyDataSetChanged();
        emptyTipView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        MainHandlerHolder.getHandler().postDelayed(new NoteTopRefreshTask(this), 100);
    }

    @Override
    public void onLoadMore() {
        // the top lists are loaded whole
    }

    public void onEventMainThread(CSNNoteEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case TOP:
                    // Only the list on show is redrawn; replies for another choice are only stored.
                    if (event.jsonObject.optInt("route") == routeIndex
                            && event.jsonObject.optInt("period") == periodIndex) {
                        showNotes();
                        listView.stopRefresh();
                    }
                    break;
                case DELETE:
                    showNotes();
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(CSNHttpFailedEvent event) {
        Logger.debug(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED
                && event.eventType == CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_TOP) {
            listView.stopRefresh();
        }
    }
}
