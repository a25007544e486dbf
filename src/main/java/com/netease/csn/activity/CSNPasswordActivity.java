package com.netease.csn.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;

import unnamed.PasswordScreen;
import unnamed.PasswordTextWatcher;
import unnamed.PasswordTouchListener;
import unnamed.PrefHelper;

/**
 * Lock screen: four digit boxes over a hidden input. The right password clears the lock flag and
 * closes the screen; a wrong one shakes the boxes and starts over. Back does not pass it.
 */
public class CSNPasswordActivity extends CSNBaseActivity implements PasswordScreen {

    private TextView descView;
    private View[] digitViews;
    private int inputCount;
    private String password;
    private EditText passwordInput;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lock screen is the password settings screen's layout with its own title.
        setContentView(R.layout.fragment_settings_change_password);
        descView = (TextView) findViewById(R.id.tv_desc);
        descView.setText(R.string.lock_title);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        digitViews = new View[] { findViewById(R.id.et_password_1), findViewById(R.id.et_password_2),
                findViewById(R.id.et_password_3), findViewById(R.id.et_password_4) };
        for (View v : digitViews) {
            v.setOnTouchListener(new PasswordTouchListener(this));
        }
        passwordInput = (EditText) findViewById(R.id.et_input);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        passwordInput.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputMethodManager.showSoftInput(passwordInput, 0);
    }

    @Override
    public void onBackPressed() {
        // 锁屏不能返回，只能退到后台
        moveTaskToBack(true);
    }

    @Override
    public int getInputCount() {
        return inputCount;
    }

    @Override
    public void setInputCount(int inputCount) {
        this.inputCount = inputCount;
    }

    @Override
    public View[] getDigitViews() {
        return digitViews;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public static InputMethodManager getInputMethodManager(CSNPasswordActivity activity) {
        return activity.inputMethodManager;
    }

    public static EditText getPasswordInput(CSNPasswordActivity activity) {
        return activity.passwordInput;
    }

    @Override
    public void submitPassword() {
        if (password.equals(PrefHelper.getPassword())) {
            CSNApplication.lockPending = false;
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            finish();
        } else {
            findViewById(R.id.ll_password).startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            descView.setText(R.string.settings_password_wrong);
            descView.setTextColor(getResources().getColor(R.color.R_red));
            passwordInput.setText("");
        }
    }
}
