/*
 * Tracks, across every activity built on this class, when the whole app moves between foreground
 * and background. onPause checks whether the top running task still belongs to this package. If
 * not, it marks the app as backgrounded, records the time when a password is set, and tells the
 * server the user went inactive. The next onResume from background sets CSNApplication.lockPending
 * if more than 600 seconds have passed.
 */
package com.netease.csn.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;

import com.netease.csn.app.CSNApplication;

import java.util.List;

import unnamed.AppUtils;
import unnamed.DataManager;
import unnamed.Logger;
import unnamed.PrefHelper;
import unnamed.ResignActiveCallback;

public class CSNBaseActivity extends ActionBarActivity {

	private static final String logTag = CSNBaseActivity.class.getSimpleName();
	/**
	 * Static, so the value is shared by all activities: switching between two screens of the app
	 * never counts as going to the background.
	 */
	private static boolean appInFront = false;
	/**
	 * Zero means no background time has been recorded yet, which the onResume check treats as
	 * never locking.
	 */
	private static long backgroundTimeMillis = 0;

	@Override
	protected void onResume() {
		super.onResume();
		if (!appInFront) { // from background to foreground
			Logger.debug(logTag, "App in front.");
			appInFront = true;
			// back after more than ten minutes in background
			if (backgroundTimeMillis > 0
					&& (SystemClock.elapsedRealtime() - backgroundTimeMillis) / 1000 > 600) {
				CSNApplication.lockPending = true;
			}
		}

		// Runs on every resume, not only when coming back from the background.
		AppUtils.reportRoleLogin(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = this.getApplicationContext().getPackageName();
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		boolean inBack = false;
		// An empty task list leaves inBack false, so the app is treated as still in front.
		if (!tasksInfo.isEmpty()) {
			if (!packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				inBack = true;
			}
		}
		if (inBack) {
			Logger.debug(logTag, "App in back.");
			if (PrefHelper.isUsePassword()) {
				// Only recorded when a password is in use, so onResume's timeout check can only
				// start from a time saved under that setting.
				backgroundTimeMillis = SystemClock.elapsedRealtime();
			}
			if (CSNApplication.getInstance().loggedIn) {
				DataManager dataManager = DataManager.getInstance();
				Logger.info(DataManager.TAG, new String[]{">>>resignActive: null"});
				// The request has no parameters, and ResignActiveCallback gets the DataManager
				// singleton.
				DataManager.postRequest("/s/account/resign-active/", null, new ResignActiveCallback(dataManager));
			}
			appInFront = false;
		}

		AppUtils.reportRoleLogout();
	}

}
