/*
 * Runs app startup when the activity is first created. If the application's startupDone flag is
 * already set, it goes straight to the main screen. Otherwise it creates the device id, restores a
 * stored user, resets the app flags, starts location, push, sharing, screen metrics and analytics,
 * and posts WelcomeTask. launchApp starts the sync and daemon services and then shows the guide,
 * logs in and opens main, or logs out. While data recovery is pending, the main screen opens only
 * after three load events; a stored FIND_ME with no user opens signup instead.
 */
package com.netease.csn.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.service.CSNDaemonService;
import com.netease.csn.service.CSNDataSyncService;
import com.netease.csn.view.CSNCardNoteView;
import com.netease.dega.DataEaseGA;

import unnamed.AppUtils;
import unnamed.BaiduLocationHelper;
import unnamed.DataManager;
import unnamed.DatabaseManager;
import unnamed.Logger;
import unnamed.MainHandlerHolder;
import unnamed.MiscUtils;
import unnamed.NoteCache;
import unnamed.NotificationHelper;
import unnamed.PrefHelper;
import unnamed.ScreenUtils;
import unnamed.StartGuideRunnable;
import unnamed.StartMainRunnable;
import unnamed.WelcomeTask;

public class CSNWelcomeActivity extends CSNEventBusActivity {

	private static final String TAG = CSNWelcomeActivity.class.getSimpleName();

	private int tabId;
	/**
	 * Counts down load events during data recovery. A stored note GET, a
	 * SYNC_NOTE_TYPE_COUNT_DECREASE and a failed NOTE_GET each subtract one, and the main screen
	 * is started only when the count reaches exactly 0. For example, GET, then failure, then
	 * decrease gives 3, 2, 1, 0.
	 */
	private int pendingLoadCount = 3;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity with saved state runs none of this.
		if (savedInstanceState == null) {
			final Intent intent = getIntent();
			// Tab to open, 0 when absent; helpers read it through getTabId.
			tabId = intent.getIntExtra("intent_tab_id", 0);
			if (intent.getBooleanExtra("intent_from_notification",
					false)) {
				// When opened from a notification, the notification stored in the helper is
				// cleared.
				NotificationHelper.getInstance().notification = null;
			}
			// startupDone set means startup already ran, so go straight to main.
			if (CSNApplication.getInstance().startupDone) {
				goToMainDelayed(0);
			} else {
				final CSNApplication app = CSNApplication.getInstance();
				// generate device ID
				CSNApplication.deviceId = app.createDeviceId();
				// try to use logged in user
				if (PrefHelper.getAccountId() > 0) {
					app.setCurrentUser(DatabaseManager.getUser(PrefHelper
							.getAccountId()));
				}
				MiscUtils.doNothing();
				// The app lock is pending whenever the password preference is on.
				CSNApplication.lockPending = PrefHelper.isUsePassword();
				// initialize the app's state
				app.startupDone = false;
				app.loggedIn = false;
				app.tokenUpdated = false;

				// initialize recoveringData flag
				CSNApplication.recoveringData = !PrefHelper
						.isDataRecoveryFinished();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					getSupportActionBar().hide();
				}
				// start baiduloc
				BaiduLocationHelper.getInstance().client.start();

				// init push service
				PushManager.startWork(getApplicationContext(),
						0,
						AppUtils.getMetaData(this, "BAIDU_API_KEY"));

				// init sharesdk
				ShareSDK.initSDK(this);

				ScreenUtils.initMetrics(this);
				// Card text size is 2.7% of the screen height; for example, 1920 px gives 51.84.
				CSNCardNoteView.cardTextSize = ScreenUtils
						.getScreenHeight(this) * 0.027F;
				NoteCache.getInstance();
				DataEaseGA.a(this);
				/* 判断是否是新安装用户,若是则统计新安装事件 */
				if (PrefHelper.isNewInstall()) {
					DataEaseGA.f();
					PrefHelper.markNotNewInstall();
				}
				// Posting to the main handler makes WelcomeTask run after onCreate has returned.
				MainHandlerHolder.getHandler().post(new WelcomeTask(this));
			}
		}
	}

	private void goToMainDelayed(final int delay) {
		// The flag is set before the delayed start, so a welcome screen created in the meantime
		// skips startup.
		CSNApplication.getInstance().startupDone = true;
		MainHandlerHolder.getHandler().postDelayed(
				new StartMainRunnable(CSNWelcomeActivity.this), delay);
	}

	public static void launchApp(final CSNWelcomeActivity activity) {
		activity.startService(new Intent(activity, CSNDataSyncService.class));
		activity.startService(new Intent(activity, CSNDaemonService.class));

		final String prefVersion = PrefHelper.getGuideVersion();
		// A stored guide version different from the current app version name shows the guide after
		// 100 ms instead of logging in.
		if (!prefVersion.equals(AppUtils.getAppVersionName())) {
			MainHandlerHolder.getHandler().postDelayed(
					new StartGuideRunnable(activity), 100);
		} else {
			// check the cached user-name/password pair
			if (AppUtils.isUserLoggedIn()) {
				// Without a user in the database for the stored account id, a user that carries
				// only the saved login name and password.
				final CSNUser user = CSNApplication.getInstance().getCurrentUser();
				user.setLoginName(PrefHelper.getUserLoginName());
				user.setPassword(PrefHelper.getUserLoginPassword());
				// Login starts and the main screen opens 250 ms later without waiting for the
				// login result.
				DataManager.getInstance().login(user);
				activity.goToMainDelayed(250);
			} else {
				DataManager.getInstance().logout();
			}
		}
	}

	public void onEventMainThread(final CSNAccountEvent event) {
		Logger.verbose(TAG, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case FIND_ME:
				// A lookup that found no user leads to signup and closes this screen. A found user
				// is logged in.
				if (event.user == null) {
					Intent intent = new Intent(getApplicationContext(),
							CSNSignupActivity.class);
					startActivity(intent);
					finish();
				} else {
					DataManager.getInstance().login(event.user);
				}
				break;
			default:
				break;
			}
		}
	}

	public void onEventMainThread(final CSNNoteEvent event) {
		Logger.verbose(TAG, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case GET:
				// wait all the data being loaded
				if (CSNApplication.recoveringData) {
					// Counted only during data recovery; outside it these events have no effect
					// here.
					pendingLoadCount--;
					if (pendingLoadCount == 0) {
						goToMainDelayed(250);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void onEventMainThread(final CSNOtherEvent event) {
		Logger.verbose(TAG, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case SYNC_NOTE_TYPE_COUNT_DECREASE:
				// wait all the data being loaded
				if (CSNApplication.recoveringData) {
					pendingLoadCount--;
					if (pendingLoadCount == 0) {
						goToMainDelayed(250);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void onEventMainThread(final CSNHttpFailedEvent event) {
		Logger.verbose(TAG, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case NOTE_GET:
				// wait all the data being loaded
				if (CSNApplication.recoveringData) {
					pendingLoadCount--;
					if (pendingLoadCount == 0) {
						goToMainDelayed(250);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public static int getTabId(CSNWelcomeActivity activity) {
		return activity.tabId;
	}

	/**
	 * Static accessors let posted runnables read the tab and close this activity.
	 */
	public static void closeActivity(CSNWelcomeActivity activity) {
		activity.finish();
	}
}
