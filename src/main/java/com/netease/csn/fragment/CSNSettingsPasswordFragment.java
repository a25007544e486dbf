/*
 * Password entry screen used to create, change or remove the app password. The settingType chosen
 * by the caller sets the starting prompt. onPasswordEntered then moves passwordType through a
 * small state machine each time the text watcher submits a full entry through submitPassword.
 * After each step, refreshHint sets the prompt and clears the input. Leaving early through home or
 * back runs goBack, which lets the settings screen undo or recheck the password switch.
 */
package com.netease.csn.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.activity.CSNSettingsActivity;

import unnamed.PrefHelper;
import unnamed.ConsumeTouchListener;
import unnamed.ShowKeyboardTouchListener;
import unnamed.PasswordScreen;
import unnamed.PasswordTextWatcher;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.ToastHelper;

public class CSNSettingsPasswordFragment extends CSNBaseFragment implements PasswordScreen {
	private static final String TAG = CSNSettingsPasswordFragment.class.getSimpleName();

	/**
	 * How the screen was opened: CREATE asks for a new password twice, CHANGE first checks the old
	 * one, and DELETE only checks the old one.
	 */
	public enum CSNPasswordSettingType {
		CREATE, CHANGE, DELETE
	}

	/**
	 * Current prompt step. WRONG and NEW_INCONSISTENT are handled like OLD and NEW but show a red
	 * prompt.
	 */
	public enum CSNPasswordType {
		OLD, NEW, AGAIN, NEW_INCONSISTENT, WRONG
	}

	/**
	 * Must be set before onActivityCreated, since the switch there has no default and switching on
	 * a null enum throws.
	 */
	public CSNPasswordSettingType settingType;

	private CSNSettingsActivity settingsActivity;

	/* 密码输入控制 */
	private final int passwordLength = 4;
	private TextView descView;
	private int inputLength;
	/**
	 * One view per digit. The four box ids are looked up one by one, so passwordLength and that
	 * lookup must change together.
	 */
	private View[] passwordBoxes;
	private CSNPasswordType passwordType;
	private String inputText;
	private EditText inputField;
	private InputMethodManager inputMethodManager;
	/**
	 * The first of the two new-password entries, compared with the second in the AGAIN step.
	 */
	private String firstInput;

	/**
	 * Accessors for the listener classes that handle input outside this fragment.
	 */
	@Override
	public void setInputCount(int length) {
		inputLength = length;
	}

	public static EditText getInputField(CSNSettingsPasswordFragment fragment) {
		return fragment.inputField;
	}

	@Override
	public void setPassword(String inputText) {
		this.inputText = inputText;
	}

	public static InputMethodManager getInputMethodManager(CSNSettingsPasswordFragment fragment) {
		return fragment.inputMethodManager;
	}

	@Override
	public int getInputCount() {
		return inputLength;
	}

	@Override
	public View[] getDigitViews() {
		return passwordBoxes;
	}

	@Override
	public void submitPassword() {
		onPasswordEntered(this);
	}

	public CSNSettingsPasswordFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_change_password, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// CREATE starts at NEW; CHANGE and DELETE start by checking the old password.
		switch (settingType) {
		case CREATE:
			passwordType = CSNPasswordType.NEW;
			break;
		case CHANGE:
			passwordType = CSNPasswordType.OLD;
			break;
		case DELETE:
			passwordType = CSNPasswordType.OLD;
			break;
		}
		inputLength = 0;
		View contentView = getView();
		descView = (TextView) contentView.findViewById(R.id.tv_desc);
		descView.setOnTouchListener(new ConsumeTouchListener(this));
		inputMethodManager = (InputMethodManager) settingsActivity
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		passwordBoxes = new View[passwordLength];
		passwordBoxes[0] = contentView.findViewById(R.id.et_password_1);
		passwordBoxes[1] = contentView.findViewById(R.id.et_password_2);
		passwordBoxes[2] = contentView.findViewById(R.id.et_password_3);
		passwordBoxes[3] = contentView.findViewById(R.id.et_password_4);
		for (View v : passwordBoxes) {
			v.setOnTouchListener(new ShowKeyboardTouchListener(this));
		}
		inputField = (EditText) contentView.findViewById(R.id.et_input);
		inputField.addTextChangedListener(new PasswordTextWatcher(this));
		inputField.setFocusable(true);
		inputField.setFocusableInTouchMode(true);
		inputField.requestFocus();
		inputField.requestFocusFromTouch();
		// Focus is forced onto the input field and the soft keyboard is shown, so typing can start
		// at once; onResume shows it again on return.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_NOT_ALWAYS);
		inputMethodManager.showSoftInput(inputField, 0);
		refreshHint();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		settingsActivity = (CSNSettingsActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		inputMethodManager.showSoftInput(inputField, 0);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		switch (settingType) {
		case CREATE:
			getActivity().setTitle(R.string.settings_set_password);
			break;
		case CHANGE:
			getActivity().setTitle(R.string.settings_change_password);
			break;
		case DELETE:
			getActivity().setTitle(R.string.check_password);
			break;
		}
	}

	public static void onPasswordEntered(CSNSettingsPasswordFragment fragment) {
		Logger.debug(TAG, "onPasswordEntered:" + fragment.passwordType);
		// Trace for CHANGE: the correct old password moves OLD to NEW. The next entry is kept as
		// firstInput and moves to AGAIN, and a matching third entry is saved with a toast before
		// the main screen returns. A wrong old password goes to WRONG with a shake. A mismatch in
		// AGAIN goes to NEW_INCONSISTENT, where the next entry restarts the pair.
		switch (fragment.passwordType) {
		case OLD:
		case WRONG:
			if (PrefHelper.getPassword().equals(fragment.inputText)) {
				switch (fragment.settingType) {
				case CHANGE:
					fragment.passwordType = CSNPasswordType.NEW;
					break;
				// DELETE only verifies the password and leaves; the stored password is not touched
				// here, and the settings screen has already turned the switch off.
				case DELETE:
					fragment.inputMethodManager.hideSoftInputFromWindow(fragment.inputField.getWindowToken(),
							0);
					fragment.settingsActivity.showMainFragment();
				}
				// The early return skips the refreshHint at the end of the method.
				fragment.refreshHint();
				return;
			} else {
				fragment.passwordType = CSNPasswordType.WRONG;
				fragment.getActivity().findViewById(R.id.ll_password)
				.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.shake_x));
			}
			break;
		case NEW:
		case NEW_INCONSISTENT:
			fragment.firstInput = fragment.inputText;
			fragment.passwordType = CSNPasswordType.AGAIN;
			break;
		case AGAIN:
			if (fragment.firstInput.equals(fragment.inputText)) {
				PrefHelper.setPassword(fragment.firstInput);
				ToastHelper.showToast(R.string.settings_password_change_success);
				fragment.inputMethodManager.hideSoftInputFromWindow(fragment.inputField.getWindowToken(), 0);
				fragment.settingsActivity.showMainFragment();
			} else {
				ToastHelper.showToast(R.string.settings_password_inconsistent);
				fragment.passwordType = CSNPasswordType.NEW_INCONSISTENT;
			}
			break;
		}
		fragment.refreshHint();
	}

	/* 密码输入控制 */
	private void refreshHint() {
		switch (passwordType) {
		case OLD:
			descView.setText(ResourceHelper.getString(R.string.settings_password_enter_old));
			descView.setTextColor(ResourceHelper.getColor(R.color.C_text_main));
			break;
		case WRONG:
			descView.setText(ResourceHelper.getString(R.string.settings_password_wrong));
			descView.setTextColor(ResourceHelper.getColor(R.color.R_red));
			break;
		case NEW:
			descView.setText(ResourceHelper.getString(R.string.settings_password_enter_new));
			descView.setTextColor(ResourceHelper.getColor(R.color.C_text_main));
			break;
		case NEW_INCONSISTENT:
			descView.setText(ResourceHelper.getString(R.string.settings_password_inconsistent));
			descView.setTextColor(ResourceHelper.getColor(R.color.R_red));
			break;
		case AGAIN:
			descView.setText(ResourceHelper.getString(R.string.settings_password_enter_again));
			descView.setTextColor(ResourceHelper.getColor(R.color.C_text_main));
			break;
		}
		// Clearing the field readies it for the next entry after every step.
		inputField.setText("");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
			goBack();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean forwardKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same undo as the home button, then returns to the main settings screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			settingsActivity.showMainFragment();
			return false;
		} else {
			return super.forwardKeyDown(keyCode, event);
		}
	}

	/**
	 * Runs when the user leaves before finishing. For DELETE the removal was abandoned, so the
	 * password is switched back on both in PrefHelper and in the settings screen's switch.
	 */
	private void goBack() {
		switch (settingType) {
		case CREATE:
			settingsActivity.checkPasswordSetting();
			break;
		case CHANGE:
			settingsActivity.checkPasswordSetting();
			break;
		case DELETE:
			PrefHelper.setUsePassword(true);
			settingsActivity.fragment.setPasswordEnabled(true);
			break;
		}
	}
}
