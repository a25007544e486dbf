/*
 * Keeps a background service running and uses it to start the data sync service. The service
 * listens on the event bus from creation until destruction. On destroy it starts itself again and
 * posts SERVICE_DOWN. When it receives that event on the main thread, it starts
 * CSNDataSyncService.
 */
package com.netease.csn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.netease.csn.event.CSNEvent.CSNEventStatus;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.event.CSNOtherEvent.CSNOtherEventType;

import unnamed.Logger;
import unnamed.EventBusHolder;

public class CSNDaemonService extends Service {
	private static final String TAG = CSNDaemonService.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();

		EventBusHolder.getInstance().register(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        EventBusHolder.getInstance().unregister(this);

		// Starting itself from onDestroy brings the service back whenever it is stopped.
		startService(new Intent(this, CSNDaemonService.class));
		EventBusHolder.getInstance().post(new CSNOtherEvent(CSNOtherEventType.SERVICE_DOWN));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	public void onEventMainThread(CSNOtherEvent event) {
		Logger.verbose(TAG, "onEvent: " + event);
		if (event.getStatus() == CSNEventStatus.RECEIVED) {
			switch (event.eventType) {
			case SERVICE_DOWN:
				startService(new Intent(this, CSNDataSyncService.class));
				break;
			default:
				break;
			}
		}
	}
}
