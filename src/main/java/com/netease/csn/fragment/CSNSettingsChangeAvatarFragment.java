package com.netease.csn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.netease.csn.R;
import com.netease.csn.activity.CSNImageActivity;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.util.CSNImageHelper;
import com.netease.csn.view.CSNCircleImageView;
import com.netease.csn.view.HorizontalListView;

import java.util.Arrays;

import unnamed.ChangeAvatarItemClickListener;
import unnamed.DataManager;
import unnamed.DefaultAvatarAdapter;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ResourceLists;

/**
 * Avatar form: a built-in avatar from the strip, or a photo from the camera or the gallery. The
 * choice goes to the server as a profile update; once the UPDATE_PROFILE event is stored, the
 * settings row shows it and the main settings screen comes back.
 */
public class CSNSettingsChangeAvatarFragment extends CSNEventBusFragment implements View.OnClickListener {

	private static final String TAG = CSNSettingsChangeAvatarFragment.class.getSimpleName();

	private CSNSettingsActivity settingsActivity;
	private CSNCircleImageView avatarView;
	/**
	 * "d_N" for a built-in avatar, a file path for a photo, null until something is chosen.
	 */
	private String selectedAvatar;

	public static void setSelectedAvatar(CSNSettingsChangeAvatarFragment fragment, String avatar) {
		fragment.selectedAvatar = avatar;
	}

	public static CSNCircleImageView getAvatarView(CSNSettingsChangeAvatarFragment fragment) {
		return fragment.avatarView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_change_avatar, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View contentView = getView();
		avatarView = (CSNCircleImageView) contentView.findViewById(R.id.iv_avatar);
		if (settingsActivity.user.isBuildInAvatar()) {
			avatarView.setImageResource(settingsActivity.user.getBuildInAvatarResId());
		} else {
			CSNImageHelper.displayAvatar(settingsActivity.user.getAvatarPath(), avatarView);
		}
		DefaultAvatarAdapter adapter = new DefaultAvatarAdapter(settingsActivity, Arrays.asList(ResourceLists.AVATARS));
		HorizontalListView listView = (HorizontalListView) contentView.findViewById(R.id.hlv_avatar_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChangeAvatarItemClickListener(this, adapter));
		contentView.findViewById(R.id.bt_camera).setOnClickListener(this);
		contentView.findViewById(R.id.bt_gallery).setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		settingsActivity = (CSNSettingsActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_camera:
			CSNImageHelper.startImageActivity(this, CSNImageActivity.CSNImagePickupType.CAMERA, CSNImageActivity.CSNImageEditType.CROP);
			break;
		case R.id.bt_gallery:
			CSNImageHelper.startImageActivity(this, CSNImageActivity.CSNImagePickupType.GALLERY, CSNImageActivity.CSNImageEditType.CROP);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As at sign-up: the cropped photo comes back as a file uri.
		if (resultCode != Activity.RESULT_CANCELED && requestCode == 0) {
			selectedAvatar = data.getData().getPath();
			CSNImageHelper.displayAvatar(selectedAvatar, avatarView);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.settings_change_submit, menu);
		settingsActivity.setTitle(R.string.settings_avatar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_submit:
			// Nothing chosen yet: nothing to send.
			if (selectedAvatar != null) {
				LoadingDialog.show(settingsActivity);
				DataManager.getInstance().updateProfile(null, selectedAvatar);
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

	public void onEventMainThread(CSNAccountEvent csnEvent) {
		Logger.verbose(TAG, "onEvent: " + csnEvent);
		switch (csnEvent.eventType) {
		case UPDATE_PROFILE:
			// The current user takes the new avatar as soon as the reply arrives, so the mine
			// header, which rebinds on the stored event, shows it.
			if (csnEvent.getStatus() == CSNEvent.CSNEventStatus.RECEIVED) {
				settingsActivity.user.setAvatarPath(csnEvent.user.getAvatarPath());
			} else {
				LoadingDialog.dismissCurrent();
				settingsActivity.fragment.avatarView.setAvatar(settingsActivity.user.getAvatarPath());
				settingsActivity.showMainFragment();
			}
			break;
		}
	}
}
