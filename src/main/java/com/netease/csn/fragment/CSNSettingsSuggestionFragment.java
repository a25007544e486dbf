/*
 * Feedback form with an optional contact field and a required message. Submitting posts both
 * fields to the system feedback endpoint. The stored FEEDBACK event that follows shows a success
 * toast and returns to the main settings screen, and the back key also returns there.
 */
package com.netease.csn.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNSystemEvent;

import unnamed.SystemManager;
import unnamed.SystemFeedbackHandler;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.ToastHelper;

public class CSNSettingsSuggestionFragment extends CSNEventBusFragment implements OnTouchListener {
	
	private static final String TAG = CSNSettingsSuggestionFragment.class.getSimpleName();
	
	private EditText contactInput, contentInput;
	private CSNSettingsActivity settingsActivity;
	private InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_suggestion, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View contentView = getView();
		contactInput = (EditText) contentView.findViewById(R.id.et_contact);
		contactInput.setOnTouchListener(this);
		contentInput = (EditText) contentView.findViewById(R.id.et_content);
		contentInput.setOnTouchListener(this);

		// Taken from the activity set in onAttach, which the fragment lifecycle runs first.
		inputMethodManager = (InputMethodManager) settingsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		settingsActivity = (CSNSettingsActivity) activity;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Each prepare comes here again, so the submit item is added only once.
		if (menu.findItem(R.id.menu_submit) == null) {
			settingsActivity.getMenuInflater().inflate(R.menu.settings_change_submit, menu);
		}
		settingsActivity.setTitle(R.string.settings_other_suggestion);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_submit:
			// Only the message must contain non-space text, and the contact may be left empty. For
			// example, a message of two spaces is refused with a toast and nothing is sent.
			if (contentInput.getText().toString().trim().length() > 0) {
				inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);

				// SystemFeedbackHandler receives the SystemManager instance; this fragment learns
				// of success only through the FEEDBACK event handled below.
				SystemManager systemManager = SystemManager.getInstance();
				String contact = contactInput.getText().toString();
				String content = contentInput.getText().toString();
				RequestParams rp = new RequestParams();
				rp.put("contact", contact);
				rp.put("content", content);
				Logger.info(SystemManager.TAG, ">>>feedback: ", rp.toString());
				SystemManager.postRequest("/s/system/feedback/", rp, new SystemFeedbackHandler(systemManager));
			} else {
				ToastHelper.showToast(ResourceHelper.getString(R.string.settings_suggestion_error_empty));
			}
			break;
		case android.R.id.home:
			// Home hides the keyboard before the default handling in super.
			inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_contact:
			inputMethodManager.showSoftInput(contactInput, 0);
			break;
		case R.id.et_content:
			inputMethodManager.showSoftInput(contentInput, 0);
			break;
		}
		return false;
	}

	@Override
	public final boolean forwardKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the main settings screen without sending anything typed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((CSNSettingsActivity)getActivity()).showMainFragment();
			return false;
		} else {
			return super.forwardKeyDown(keyCode, event);
		}
	}

	/* System Service */
	public void onEventMainThread(CSNSystemEvent csnEvent) {
		Logger.verbose(TAG, "onEvent: " + csnEvent);
		// Only a stored FEEDBACK event counts as success, and the form stays open until it
		// arrives.
		if (csnEvent.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (csnEvent.eventType) {
			case FEEDBACK:
				ToastHelper.showToast(ResourceHelper.getString(R.string.toast_feedback_succeed));
				settingsActivity.showMainFragment();
				break;
			}
		}
	}
}
