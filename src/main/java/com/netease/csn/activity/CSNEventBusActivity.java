package com.netease.csn.activity;

import android.os.Bundle;

import unnamed.EventBusHolder;

/**
 * Registered with EventBusHolder from onCreate until onDestroy, so the onEventMainThread handlers get
 * events even while paused.
 */
public class CSNEventBusActivity extends CSNBaseActivity {

	private static final String logTag = CSNBaseActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHolder.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusHolder.getInstance().unregister(this);
	}

}
