/*
 * Lists screens by title; tapping a row opens the activity at the same index, and placeholder rows
 * map to null and open nothing. It also starts the push service on creation.
 */
package com.netease.csn.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;

import unnamed.AppUtils;

public class TestActivity extends ListActivity {

    private static final String[] itemTitles = {
            "占位", "占位", "占位", "占位", "注册",
            "主页面", "图片裁剪", "设置", "欢迎页" };

    /**
     * Parallel to itemTitles: entry i opens the screen titled itemTitles[i], and both arrays have
     * nine entries.
     */
    private static final Class<?>[] itemActivities = {
            null, null, null, null, CSNSignupActivity.class,
            CSNMainActivity.class, CSNImageCropActivity.class, CSNSettingsActivity.class,
            CSNWelcomeActivity.class };

	@Override
	protected void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		super.onListItemClick(l, v, position, id);
        // placeholder entries have no activity to open
        if (position >= 0 && position < itemActivities.length && itemActivities[position] != null) {
            Intent intent = new Intent(this, itemActivities[position]);
            startActivity(intent);
        }
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push key is read from the "API_KEY" meta-data entry, not the "BAIDU_API_KEY" entry
		// the welcome screen uses.
		PushManager.startWork(getApplicationContext(),
				0,
				AppUtils.getMetaData(this, "API_KEY"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, itemTitles);
		setListAdapter(adapter);
	}
}
