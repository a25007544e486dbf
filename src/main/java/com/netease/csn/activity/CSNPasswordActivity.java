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

import unnamed.PasswordTextWatcher;
import unnamed.PasswordTouchListener;
import unnamed.PrefHelper;

/**
 * Lock screen: four digit boxes over a hidden input. The right password clears the lock flag and
 * closes the screen; a wrong one shakes the boxes and starts over. Back does not pass it.
 */
public class CSNPasswordActivity extends CSNBaseActivity {

    private static final String TAG = CSNPasswordActivity.class.getSimpleName();

    private TextView descView;
    private View[] digitViews;
    private int inputCount;
    private String password;
    private EditText passwordInput;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        descView = (TextView) findViewById(R.id.tv_desc);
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

    public static int getInputCount(CSNPasswordActivity activity) {
        return activity.inputCount;
    }

    public static void setInputCount(CSNPasswordActivity activity, int inputCount) {
        activity.inputCount = inputCount;
    }

    public static View[] getDigitViews(CSNPasswordActivity activity) {
        return activity.digitViews;
    }

    public static void setPassword(CSNPasswordActivity activity, String password) {
        activity.password = password;
    }

    public static InputMethodManager getInputMethodManager(CSNPasswordActivity activity) {
        return activity.inputMethodManager;
    }

    public static EditText getPasswordInput(CSNPasswordActivity activity) {
        return activity.passwordInput;
    }

    public static void submitPassword(CSNPasswordActivity activity) {
        if (activity.password.equals(PrefHelper.getPassword())) {
            CSNApplication.debugMode = false;
            activity.inputMethodManager.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
            activity.finish();
        } else {
            activity.findViewById(R.id.ll_password).startAnimation(
                    AnimationUtils.loadAnimation(activity, R.anim.shake_x));
            activity.descView.setText(R.string.settings_password_wrong);
            activity.descView.setTextColor(activity.getResources().getColor(R.color.R_red));
            activity.passwordInput.setText("");
        }
    }
}
