/*
 * An input bar made of an EditText and an operate text, set up from optional XML attributes. All
 * three constructors share initView, which inflates the layout, attaches a text watcher built with
 * this bar, and applies an optional hint and operate label. Clicks on the edit field go through
 * onClick to a listener the caller registers, and that listener receives the bar rather than the
 * field. The other methods read or clear the field, hide the keyboard for it, and switch whether
 * the operate text takes clicks.
 */
package com.netease.csn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.csn.R;

import unnamed.ButtonEnableWatcher;

public class CSNInputBarView extends FrameLayout implements View.OnClickListener {

    private InputMethodManager inputMethodManager;
    private TextView operateText;
    private EditText inputEdit;

    private View.OnClickListener editClickListener;
    /**
     * constructor
     */
    public CSNInputBarView(Context context) {
        super(context);
        initView(context, null);
    }

    public CSNInputBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CSNInputBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_input_bar, this);
        // 获取InputMethodManager实例
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        operateText = (TextView) findViewById(R.id.tv_publish);
        inputEdit = (EditText) findViewById(R.id.et_input);

        inputEdit.setOnClickListener(this);
        // The watcher is given this whole bar rather than the field, so it can reach the operate
        // view through the public getters.
        inputEdit.addTextChangedListener(new ButtonEnableWatcher(this));

        // The one-argument constructor passes null attrs, so in that case the styled attributes
        // are skipped and the layout's own hint and label stay.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputBarView);
            // index 0: input hint, index 1: operate text
            if (ta.getString(0) != null)
                inputEdit.setHint(ta.getString(0));
            // A missing attribute reads as null, which leaves the layout's default text in place
            // instead of blanking it.
            if (ta.getString(1) != null)
                operateText.setText(ta.getString(1));
            // A TypedArray must be recycled after use so the framework can reuse it.
            ta.recycle();
        }
    }

/**
     * get embedded EditText
     *
     * @return EditText
     */
    public EditText getInputView() {
        return inputEdit;
    }

/**
     * get operate text view
     *
     * @return TextView
     */
    public TextView getOperateView() {
        return operateText;
    }

/**
     * get input content
     *
     */
    public String getInputText() {
        return inputEdit.getText().toString();
    }

/**
     * hide keyboard
     */
    public final void hideKeyboard() {
        // Flag 0 asks for the keyboard to be hidden with no extra conditions; the token comes from
        // the field's window.
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

/**
     * set operation clickable or not
     *
     * @param enable boolean
     */
    public void setSendEnable(boolean enable) {
        // Only clickability changes; the operate text's appearance is not touched here.
        operateText.setClickable(enable);
    }

/**
     * clear EditText content
     */
    public final void clearInput() {
        // Setting empty text also fires the text watcher added in initView, like any other text
        // change.
        inputEdit.setText("");
    }

    public void setEditTextOnClickListener(OnClickListener onClickListener) {
        editClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_input :
                if (editClickListener != null)
                    editClickListener.onClick(this);
                break;
        }
    }
}
