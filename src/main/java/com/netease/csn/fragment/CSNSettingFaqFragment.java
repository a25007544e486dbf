package com.netease.csn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.entity.CSNFaq;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNSystemEvent;

import java.util.List;

import unnamed.DatabaseManager;
import unnamed.FaqAdapter;
import unnamed.Logger;
import unnamed.PrefHelper;
import unnamed.SystemFaqHandler;
import unnamed.SystemManager;

/**
 * FAQ list. It shows the stored questions at once and asks the server for a newer list; tapping a
 * question opens its answer, tapping it again closes it.
 */
public class CSNSettingFaqFragment extends CSNEventBusFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = CSNSettingFaqFragment.class.getSimpleName();

	private CSNSettingsActivity settingsActivity;
	private List<CSNFaq> faqs;
	private FaqAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_faq, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		faqs = DatabaseManager.getFaqs();
		adapter = new FaqAdapter(settingsActivity, faqs);
		ListView listView = (ListView) getView().findViewById(R.id.lv_faq);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The server answers upToDate 1 when the stored list is as new as its own.
		RequestParams rp = new RequestParams();
		rp.put("updateTime", PrefHelper.getQaUpdateTime());
		Logger.info(SystemManager.TAG, ">>>faq: ", rp.toString());
		SystemManager.postRequest("/s/system/faq/", rp, new SystemFaqHandler(SystemManager.getInstance()));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		settingsActivity = (CSNSettingsActivity) activity;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		settingsActivity.setTitle(R.string.settings_other_qa);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.selectedPosition = adapter.selectedPosition == position ? -1 : position;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final boolean forwardKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the main settings screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			settingsActivity.showMainFragment();
			return false;
		} else {
			return super.forwardKeyDown(keyCode, event);
		}
	}

	public void onEventMainThread(CSNSystemEvent csnEvent) {
		Logger.verbose(TAG, "onEvent: " + csnEvent);
		if (csnEvent.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (csnEvent.eventType) {
			case FAQ:
				faqs.clear();
				faqs.addAll(DatabaseManager.getFaqs());
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
