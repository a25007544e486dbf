/*
 * Shows the stored statuses whose note can still be found in the note cache. The list is reloaded
 * from the database on every resume and on each stored TREND status event, and resuming also
 * clears the new-status flag. Tapping a status opens the comment screen for its note and removes
 * that status half a second later. The clear menu item empties both the database and the list.
 */
package com.netease.csn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNStatus;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNStatusEvent;
import com.netease.csn.view.xlistview.CSNXListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseManager;
import unnamed.Logger;
import unnamed.MainHandlerHolder;
import unnamed.NoteCache;
import unnamed.PrefHelper;
import unnamed.RemoveStatusTask;
import unnamed.StatusAdapter;

public class CSNStatusActivity extends CSNEventBusActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = CSNStatusActivity.class.getSimpleName();

	/**
	 * The same list instance the adapter holds. refreshList changes its contents in place so the
	 * adapter keeps showing it.
	 */
	private List<CSNStatus> statusList;
	private StatusAdapter adapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		statusList = loadStatusList();
		adapter = new StatusAdapter(CSNApplication.getInstance(), statusList);
		CSNXListView listView = (CSNXListView) findViewById(R.id.xlv_status);

		View footer = getLayoutInflater().inflate(R.layout.status_footer,
				null);
		listView.addFooterView(footer);

		// Pull-to-refresh and load-more are both off, so the list changes only through the reloads
		// here.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
		PrefHelper.setNewStatus(false);
	}

	private void refreshList() {
		statusList.clear();
		statusList.addAll(loadStatusList());
		adapter.notifyDataSetChanged();
	}

	private static List<CSNStatus> loadStatusList() {
		final List<CSNStatus> statusList = new ArrayList<CSNStatus>();
		final List<CSNStatus> statusesFromDb = DatabaseManager.getStatuses();
		for (CSNStatus status : statusesFromDb) {
			// Each status's note is replaced by the cached note with the same id. Statuses whose
			// note the cache returns as null are left out of the list.
			status.setNote(NoteCache.getInstance().getNoteById(
					status.getNote().getNoteId()));
			if (status.getNote() != null) {
				statusList.add(status);
			}
		}
		return statusList;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.status, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_status_clear:
			DatabaseManager.clearStatuses();
			statusList.clear();
			adapter.notifyDataSetChanged();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final CSNStatus status = (CSNStatus) parent.getItemAtPosition(position);
		// A null item at the tapped position gets no action.
		if (status != null) {
			final Intent intent = new Intent(this, CSNCommentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("note", status.getNote()
					.getNoteId());
			// RemoveStatusTask runs 500 ms later on the main handler while the comment screen is
			// being opened. It receives this activity and can reach the adapter through
			// getAdapter.
			MainHandlerHolder.getHandler().postDelayed(
					new RemoveStatusTask(this, status), 500);
			startActivity(intent);
		}
	}

	public void onEventMainThread(CSNStatusEvent event) {
		Logger.verbose(TAG, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case TREND:
				refreshList();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Static accessor so helper tasks can reach the adapter.
	 */
	public static StatusAdapter getAdapter(
			CSNStatusActivity activity) {
		return activity.adapter;
	}
}
