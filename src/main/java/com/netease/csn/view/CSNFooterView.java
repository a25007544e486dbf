/*
 * A list footer that shows one tip line or hides itself. Each preset setter loads a string
 * resource and passes it to setTip, which makes the root layout and the tip text visible and then
 * sets the text. hideTip collapses only the root layout, so a later setTip call is what brings the
 * footer back.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.csn.R;

import unnamed.ResourceHelper;

public class CSNFooterView extends FrameLayout {

    public TextView tipText;
    private LinearLayout rootLayout;

/**
     * constructor
     */
    public CSNFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSNFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating in the constructor means tipText and rootLayout are ready as soon as the view
        // is built.
        LayoutInflater.from(context).inflate(R.layout.main_footer, this);
        tipText = (TextView) findViewById(R.id.tv_tip);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
    }

/**
     * show footer with the given tip text
     *
     */
    public void setTip(String tip) {
        // Visibility is reset on every call because hideTip may have left the root GONE.
        rootLayout.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        tipText.setText(tip);
    }

    public void setTopTip() {
        setTip(ResourceHelper.getString(R.string.note_tip_top));
    }

    public void setMineTip() {
        setTip(ResourceHelper.getString(R.string.note_tip_mine));
    }

    public void setRenoteTip() {
        setTip(ResourceHelper.getString(R.string.note_tip_renote));
    }

    public void setCommentTip() {
        setTip(ResourceHelper.getString(R.string.note_tip_comment));
    }

    public void setNoMoreTip() {
        setTip(ResourceHelper.getString(R.string.note_tip_no_more));
    }

/**
     * hide footer tip
     */
    public final void hideTip() {
        // GONE also frees the footer's layout space; tipText keeps its own visibility and text for
        // the next setTip.
        rootLayout.setVisibility(GONE);
    }
}
