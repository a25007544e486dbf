/*
 * Lets the user edit their nickname inside CSNSettingsActivity, which must be the host. onAttach
 * keeps the activity, and onActivityCreated fills the field from the activity's current user. The
 * submit menu item sends the trimmed text through DataManager. The reply comes back on the main
 * thread as a CSNAccountEvent. A RECEIVED status updates the shared user object; any other status
 * closes the loading dialog, refreshes the nickname row of the main settings fragment and switches
 * back to it. Back also returns to the main fragment without sending anything.
 */
package com.netease.csn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.csn.R;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;

import unnamed.ClearNicknameClickListener;
import unnamed.DataManager;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ToastHelper;

/**
 * Nickname form. The new nickname goes to the server as a profile update; once the UPDATE_PROFILE
 * event is stored, the settings row shows it and the main settings screen comes back.
 */
public class CSNSettingsChangeNicknameFragment extends CSNEventBusFragment {

	private static final String TAG = CSNSettingsChangeNicknameFragment.class.getSimpleName();

	/**
	 * Set in onAttach, which runs before onCreate and onActivityCreated, so those later callbacks
	 * can use it. The cast means the fragment works only inside CSNSettingsActivity.
	 */
	private CSNSettingsActivity settingsActivity;
	private EditText nicknameEdit;

	/**
	 * Static accessor, so the clear-button listener in another package can reach the private
	 * field.
	 */
	public static EditText getNicknameEdit(CSNSettingsChangeNicknameFragment fragment) {
		return fragment.nicknameEdit;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the submit item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_change_nickname, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View contentView = getView();
		nicknameEdit = (EditText) contentView.findViewById(R.id.et_nickname);
		// Starts from the nickname the activity already holds for the current user.
		nicknameEdit.setText(settingsActivity.user.getNickName());
		contentView.findViewById(R.id.bt_clear).setOnClickListener(new ClearNicknameClickListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		settingsActivity = (CSNSettingsActivity) activity;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.settings_change_submit, menu);
		settingsActivity.setTitle(R.string.settings_nickname);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_submit:
			// A nickname of only whitespace counts as empty and is not sent.
			String nickname = nicknameEdit.getText().toString().trim();
			if (nickname.length() > 0) {
				// The dialog stays up until an UPDATE_PROFILE event whose status is not RECEIVED
				// arrives and dismisses it.
				LoadingDialog.show(settingsActivity);
				DataManager.getInstance().updateProfile(nickname, null);
			} else {
				ToastHelper.showToast(R.string.toast_signup_nickname_empty);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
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

	/**
	 * Receives account events on the main thread; the method name follows the EventBus convention.
	 * Event types other than UPDATE_PROFILE are ignored.
	 */
	public void onEventMainThread(CSNAccountEvent csnEvent) {
		Logger.verbose(TAG, "onEvent: " + csnEvent);
		switch (csnEvent.eventType) {
		case UPDATE_PROFILE:
			// The current user takes the new nickname as soon as the reply arrives, so every screen
			// that rebinds on the stored event shows it.
			if (csnEvent.getStatus() == CSNEvent.CSNEventStatus.RECEIVED) {
				settingsActivity.user.setNickName(csnEvent.user.getNickName());
			} else {
				LoadingDialog.dismissCurrent();
				// Reads the nickname back from the activity's user, so the row shows whatever the
				// RECEIVED step stored there.
				settingsActivity.fragment.nicknameView.setContent(settingsActivity.user.getNickName());
				settingsActivity.showMainFragment();
			}
			break;
		}
	}
}
