/*
 * Shows an empty-state message with one of two icons, picked by a styled attribute when the view
 * is built. The tip text comes from the attributes and can be replaced later with a string
 * resource through setTip.
 */
package com.netease.csn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.csn.R;

/**
 * a empty tip view
 */

public class CSNEmptyTipView extends FrameLayout {

    private TextView tipText;

    public CSNEmptyTipView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CSNEmptyTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CSNEmptyTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_empty_tip, this);

        // Reads the CSNEmptyTipView attributes by position: index 0 picks the icon and index 1
        // gives the text.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CSNEmptyTipView, defStyleAttr, 0);
        int iconId = attributes.getInt(0, 0);
        // A missing icon attribute reads as 0, so the default shows v_ku and any other value shows
        // v_xiao.
        if (iconId == 0) {
            findViewById(R.id.v_ku).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.v_xiao).setVisibility(View.VISIBLE);
        }
        tipText = (TextView) findViewById(R.id.tv_text);
        tipText.setText(attributes.getText(1));

        // The TypedArray is recycled only after both values have been read.
        attributes.recycle();
    }

    public void setTip(int resId) {
        tipText.setText(resId);
    }

}
