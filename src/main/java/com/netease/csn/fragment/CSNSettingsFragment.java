/*
 * Settings screen that shows account, password, push and other rows, sends each tap to a
 * sub-screen, dialog or store intent, and keeps the push switches in step with saved settings. A
 * push toggle copies its value into the settings object, calls DataManager.saveSettings and
 * records pendingSettingType. The bus callbacks below then either copy that one value into
 * PrefHelper or roll the object and its row back. The password switch writes PrefHelper at once
 * and opens the password screen in CREATE or DELETE mode, and that screen can call
 * setPasswordEnabled to put the switch back.
 */
package com.netease.csn.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.cengalabs.flatui.views.FlatToggleButton;
import com.netease.csn.R;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNSettings;
import com.netease.csn.entity.CSNSettings.CSNSettingType;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.event.CSNSystemEvent;
import com.netease.csn.view.CSNSettingsItemView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PrefHelper;
import unnamed.LoadingDialog;
import unnamed.ClearSessionsClickListener;
import unnamed.SettingsCancelListener;
import unnamed.ClearCacheClickListener;
import unnamed.SettingsDismissListener;
import unnamed.OpenUrlClickListener;
import unnamed.SettingsCloseListener;
import unnamed.DataManager;
import unnamed.ErrorReporter;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.AppUtils;
import unnamed.AlertDialogContentView;

public class CSNSettingsFragment extends CSNEventBusFragment implements OnClickListener,
OnCheckedChangeListener {
	private static final String TAG = CSNSettingsFragment.class.getSimpleName();

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onActivityCreated, so it is ready
	 * for clicks and event handling.
	 */
	private CSNSettingsActivity settingsActivity;

	/* 数据相关 */
	public CSNUser user;
	/**
	 * Working copy of the four push flags, loaded from PrefHelper in onActivityCreated. Toggles
	 * change it before the save is confirmed, and rollbackLast undoes the latest change when the
	 * save fails, so for a while it can differ from PrefHelper.
	 */
	private CSNSettings settings;

	/* 界面View */
	public CSNSettingsItemView nicknameView, avatarView;
	private CSNSettingsItemView usePasswordView, changePasswordView, versionView;
	/**
	 * Push rows keyed by their setting type, so an event handler can find the row named by
	 * pendingSettingType and reset its switch after a rollback.
	 */
	private Map<CSNSettingType, CSNSettingsItemView> pushViews;

	/* 控制标志位 */
	private CSNSettingType pendingSettingType = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The user comes from the hosting activity, so this fragment can only live in
		// CSNSettingsActivity; the cast fails in any other host.
		user = ((CSNSettingsActivity) getActivity()).user;
		// Each flag starts from its PrefHelper value, and the switches below then show these
		// values.
		settings = new CSNSettings();
		settings.setPushComment(PrefHelper.isPushComment());
		settings.setPushNoteTop(PrefHelper.isPushTop());
		settings.setPushNoteGrade(PrefHelper.isPushUpgrade());
		settings.setPushIm(PrefHelper.isPushIm());

		View contentView = getView();

		/* Initialize account settings */
		nicknameView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_nickname);
		nicknameView.setOnClickListener(this);
		nicknameView.setContent(user.getNickName());

		avatarView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_avatar);
		avatarView.setOnClickListener(this);
		avatarView.setAvatar(user.getAvatarPath());

		/* Initialize other settings */
		versionView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_other_version);
		versionView.setOnClickListener(this);
		// A version name that differs from the one PrefHelper.getNewVersion returns marks a newer
		// release. For example, "1.2" against "1.3" shows the red notice instead of the version
		// name.
		if (AppUtils.getAppVersionName().equals(PrefHelper.getNewVersion())) {
			versionView.setContent(AppUtils.getAppVersionName());
		} else {
			showNewVersion();
		}

		CSNSettingsItemView tempView;
		// Clear all sessions
		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_other_clear_session);
		tempView.setOnClickListener(this);

		// Feedback
		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_other_suggestion);
		tempView.setOnClickListener(this);

		// Give us a mark
		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_other_score);
		tempView.setOnClickListener(this);

		// FAQ
		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_other_qa);
		tempView.setOnClickListener(this);

		// Clear cache
		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_other_clear_cach);
		tempView.setOnClickListener(this);

		usePasswordView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_use_password);
		changePasswordView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_change_password);
		changePasswordView.setOnClickListener(this);
		// With the password off, the change row is hidden and so is the separator above it. The same
		// preference drives the check state below.
		if (!PrefHelper.isUsePassword()) {
			changePasswordView.setVisibility(View.GONE);
			usePasswordView.setSeparatorVisible(false);
		}
		// The check state is set before the listener is attached, so loading it does not reach
		// onCheckedChanged, write preferences or open a password screen.
		usePasswordView.setChecked(PrefHelper.isUsePassword());
		usePasswordView.setOnCheckedChangeListener(this);

		// Each push row follows the same order: its state is set first, then its listener, then it
		// is registered under its type for rollbacks.
		pushViews = new HashMap<CSNSettingType, CSNSettingsItemView>();
		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_push_comment);
		tempView.setChecked(settings.isPushComment());
		tempView.setOnCheckedChangeListener(this);
		pushViews.put(CSNSettingType.COMMENT, tempView);

		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_push_top);
		tempView.setChecked(settings.isPushNoteTop());
		tempView.setOnCheckedChangeListener(this);
		pushViews.put(CSNSettingType.NOTE_TOP, tempView);

		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_push_update);
		tempView.setChecked(settings.isPushNoteGrade());
		tempView.setOnCheckedChangeListener(this);
		pushViews.put(CSNSettingType.NOTE_GRADE, tempView);

		tempView = (CSNSettingsItemView) contentView.findViewById(R.id.pre_push_im);
		tempView.setChecked(settings.isPushIm());
		tempView.setOnCheckedChangeListener(this);
		pushViews.put(CSNSettingType.IM, tempView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		settingsActivity = (CSNSettingsActivity) activity;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped row's id. Nickname, avatar, feedback and FAQ open sub-screens
		// through the activity, and change-password opens the password screen in CHANGE mode.
		switch (v.getId()) {
		/* Account Settings */
		case R.id.pre_nickname:
			settingsActivity.showSubFragment(new CSNSettingsChangeNicknameFragment(), CSNSettingsChangeNicknameFragment.class
					.getSimpleName());
			break;
		case R.id.pre_avatar:
			settingsActivity.showSubFragment(new CSNSettingsChangeAvatarFragment(), CSNSettingsChangeAvatarFragment.class
					.getSimpleName());
			break;
			// 修改密码
		case R.id.pre_change_password:
			settingsActivity.openPasswordSettings(CSNSettingsPasswordFragment.CSNPasswordSettingType.CHANGE);
			break;

			/* Application Settings */
		case R.id.pre_other_version:
			AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(settingsActivity);
			updateDialogBuilder.setTitle(ResourceHelper.getString(R.string.settings_new_ver_dialog_title));
			// Uses the same version test as onActivityCreated: equal names give an acknowledgement
			// with only an OK button.
			if (AppUtils.getAppVersionName().equals(PrefHelper.getNewVersion())) {
				updateDialogBuilder.setMessage(ResourceHelper.getString(R.string.settings_new_ver_already));
				updateDialogBuilder.setPositiveButton(ResourceHelper.getString(R.string.confirm_image), null);
			} else {
				try {
					// The stored version detail is JSON with "description" for the change log and
					// "url" for the update button. If parsing fails or a key is missing, the error
					// is reported and the dialog still shows with whatever was set before the
					// failure.
					JSONObject json = new JSONObject(PrefHelper.getVersionDetail());
					String change = ResourceHelper.getString(R.string.settings_new_ver_change_log) + "\n";
					updateDialogBuilder.setMessage(change + json.getString("description"));
					final String targetUrl = json.getString("url");
					updateDialogBuilder.setPositiveButton(ResourceHelper.getString(R.string.settings_new_ver_dialog_ok), new OpenUrlClickListener(this, targetUrl));
					updateDialogBuilder.setNegativeButton(
							ResourceHelper.getString(R.string.settings_new_ver_dialog_cancel),
							new SettingsCloseListener(this));
				} catch (JSONException e) {
					ErrorReporter.report(e);
				}
			}
			updateDialogBuilder.create().show();
			break;
			// Clear session
		case R.id.pre_other_clear_session:
			// Clearing sessions here and clearing the cache below both ask first in an untitled
			// dialog with a custom message view. The confirm and cancel listeners are given this
			// fragment.
			AlertDialogContentView contentView = new AlertDialogContentView(this.getActivity());
			contentView.setMessage(R.string.settings_clear_sessions_confirm);
			AlertDialog.Builder msgDialogBuilder = new AlertDialog.Builder(this.getActivity());
			msgDialogBuilder.setTitle(null);
			msgDialogBuilder.setPositiveButton(R.string.confirm, new ClearSessionsClickListener(this));
			msgDialogBuilder.setNegativeButton(R.string.cancel, new SettingsCancelListener(this));
			msgDialogBuilder.setView(contentView);
			msgDialogBuilder.create().show();
			break;

			// Feedback
		case R.id.pre_other_suggestion:
			settingsActivity.showSubFragment(new CSNSettingsSuggestionFragment(), CSNSettingsSuggestionFragment.class
					.getSimpleName());
			break;

			// Give us a mark
		case R.id.pre_other_score:
			// Open the app's page in the market app on the device
			final String marketUrl = "market://details?id=" + settingsActivity.getPackageName();
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(marketUrl));
			// Without a market app on the device nothing handles the intent.
			if (intent.resolveActivity(settingsActivity.getPackageManager()) != null) {
				startActivity(intent);
			}
			break;

			// FAQ
		case R.id.pre_other_qa:
			settingsActivity.showSubFragment(new CSNSettingFaqFragment(), CSNSettingFaqFragment.class.getSimpleName());
			break;

			// Clear cache
		case R.id.pre_other_clear_cach:
			AlertDialogContentView cacheContentView = new AlertDialogContentView(this.getActivity());
			cacheContentView.setMessage(R.string.settings_clear_cache_confirm);
			AlertDialog.Builder cacheDialogBuilder = new AlertDialog.Builder(this.getActivity());
			cacheDialogBuilder.setTitle(null);
			cacheDialogBuilder.setPositiveButton(R.string.confirm, new ClearCacheClickListener(this));
			cacheDialogBuilder.setNegativeButton(R.string.cancel, new SettingsDismissListener(this));
			cacheDialogBuilder.setView(cacheContentView);
			cacheDialogBuilder.create().show();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only FlatToggleButton changes are handled. The switch sits three levels inside its
		// settings row, and that row's id, looked up in onActivityCreated, picks the case.
		if (buttonView instanceof FlatToggleButton) {
			// A non-null pendingSettingType means a push save is outstanding. The next check
			// change is ignored and only clears the flag. This swallows the setChecked made during
			// a rollback, and any other toggle made before the save settles is dropped the same
			// way.
			if (this.pendingSettingType != null) {
				this.pendingSettingType = null;
			} else {
				int id = ((View) buttonView.getParent().getParent().getParent())
						.getId();
				switch (id) {
				case R.id.pre_use_password:
					// Unlike the push flags, the password preference is written at once, with no
					// save round trip.
					PrefHelper.setUsePassword(isChecked);
					if (isChecked) {
						this.changePasswordView.setVisibility(View.VISIBLE);
						this.usePasswordView.setSeparatorVisible(true);
						// lockPending follows the switch here and in setPasswordEnabled.
						CSNApplication.lockPending = true;
						if (PrefHelper.getPassword().equals("")) {
							// 第一次开启开关时使密码设置框立刻显示
							this.settingsActivity.openPasswordSettings(CSNSettingsPasswordFragment.CSNPasswordSettingType.CREATE);
						}
					} else {
						changePasswordView.setVisibility(View.GONE);
						usePasswordView.setSeparatorVisible(false);
						CSNApplication.lockPending = false;
						// Turning the switch off opens the DELETE screen, which asks for the old
						// password. Backing out of that screen calls setPasswordEnabled(true) to
						// turn the switch and preference back on.
						settingsActivity.openPasswordSettings(CSNSettingsPasswordFragment.CSNPasswordSettingType.DELETE);
					}
					break;

				case R.id.pre_push_comment:
					// Each push case shows a loading dialog, changes one flag in settings, saves
					// the whole object and records which flag is pending. The CSNAccountEvent
					// handler later dismisses the dialog and stores that flag in PrefHelper.
					LoadingDialog.show(getActivity());
					settings.setPushComment(isChecked);
					DataManager.getInstance().saveSettings(settings);
					this.pendingSettingType = CSNSettingType.COMMENT;
					break;
				case R.id.pre_push_top:
					LoadingDialog.show(this.getActivity());
					settings.setPushNoteTop(isChecked);
					DataManager.getInstance().saveSettings(settings);
					this.pendingSettingType = CSNSettingType.NOTE_TOP;
					break;
				case R.id.pre_push_update:
					LoadingDialog.show(getActivity());
					settings.setPushNoteGrade(isChecked);
					DataManager.getInstance().saveSettings(settings);
					this.pendingSettingType = CSNSettingType.NOTE_GRADE;
					break;
				case R.id.pre_push_im:
					LoadingDialog.show(getActivity());
					settings.setPushIm(isChecked);
					DataManager.getInstance().saveSettings(settings);
					this.pendingSettingType = CSNSettingType.IM;
					break;
				}
			}
		}
	}

	/**
	 * Sets the password switch from outside without running onCheckedChanged. The listener is
	 * detached around setChecked, so no preference write or password screen follows. The change
	 * row, separator and lockPending are then set by hand to match.
	 */
	public final void setPasswordEnabled(boolean enabled) {
		usePasswordView.setOnCheckedChangeListener(null);
		this.usePasswordView.setChecked(enabled);
		if (enabled) {
			changePasswordView.setVisibility(View.VISIBLE);
			usePasswordView.setSeparatorVisible(true);
		} else {
			changePasswordView.setVisibility(View.GONE);
			usePasswordView.setSeparatorVisible(false);
		}
		// Keeps lockPending in step with the switch, as onCheckedChanged does.
		CSNApplication.lockPending = enabled;
		this.usePasswordView.setOnCheckedChangeListener(this);
	}

	/* Methods for other settings */
	private void showNewVersion() {
		// Replaces the version name with a red new-version notice and title. It runs at start-up
		// and when a VERSION event is stored.
		this.versionView.setContent(ResourceHelper.getString(R.string.settings_new_ver));
		this.versionView.setContentColor(ResourceHelper.getColor(R.color.R_red));
		this.versionView.setTitle(ResourceHelper.getString(R.string.settings_new_ver_found));
	}

	/**
	 * By its onEventMainThread name this bus callback runs on the main thread, so it may touch
	 * views. A stored VERSION event repeats the start-up version test, so a newer release found
	 * while the screen is open turns the row red.
	 */
	public void onEventMainThread(CSNSystemEvent csnEvent) {
		Logger.verbose(TAG, "onEvent: " + csnEvent);
		if (csnEvent.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (csnEvent.eventType) {
			case VERSION:
				if (!AppUtils.getAppVersionName().equals(PrefHelper.getNewVersion())) {
					showNewVersion();
				}
				break;
			}
		}
	}

	/**
	 * Confirms the pending save: only the flag named by pendingSettingType is copied from settings
	 * into PrefHelper, so preferences change only after the save is stored. For example, turning
	 * comment pushes off and then getting this event writes false through setPushComment.
	 */
	public void onEventMainThread(CSNAccountEvent csnEvent) {
		Logger.verbose(TAG, "onEvent: " + csnEvent);
		if (csnEvent.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (csnEvent.eventType) {
			case UPDATE_SETTINGS:
				LoadingDialog.dismissCurrent();
				switch (this.pendingSettingType) {
				case COMMENT:
					PrefHelper.setPushComment(settings.isPushComment());
					break;
				case NOTE_TOP:
					PrefHelper.setPushTop(settings.isPushNoteTop());
					break;
				case NOTE_GRADE:
					PrefHelper.setPushUpgrade(settings.isPushNoteGrade());
					break;
				case IM:
					PrefHelper.setPushIm(settings.isPushIm());
					break;
				}
				this.pendingSettingType = null;
				break;
			}
		}
	}

	public void onEventMainThread(CSNOtherEvent csnEvent) {
		Logger.verbose(TAG, "onEvent: " + csnEvent);
		switch (csnEvent.eventType) {
		case NO_CONNECTIVITY:
			// With a push save outstanding, restores the previous value in settings. The row is
			// found by pendingSettingType, which the rollback's setChecked then clears.
			if (this.pendingSettingType != null) {
				// rollbackLast restores the value from before the latest change, and getIsChecked
				// reads it back for the row. For example, a switch just turned on returns to off.
				settings.rollbackLast();
				this.pushViews.get(this.pendingSettingType).setChecked(settings.getIsChecked(this.pendingSettingType));
			}
			break;
		}
	}

	public void onEventMainThread(CSNHttpFailedEvent csnEvent) {
		Logger.verbose(TAG, "onEvent: " + csnEvent);
		if (csnEvent.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (csnEvent.eventType) {
			case ACCOUNT_UPDATE_SETTINGS:
				// An HTTP failure of the settings update undoes the change the same way as losing
				// connectivity does.
				settings.rollbackLast();
				this.pushViews.get(this.pendingSettingType).setChecked(settings.getIsChecked(this.pendingSettingType));
				break;
			}
		}
	}
}
