/*
 * Inflates view_tab into itself and keeps its three tab views in an array whose index is the tab
 * position, 0 to 2. tabSelected points at the tab marked selected. Every change goes through
 * setTabSelected, which moves the selected state and then calls the listener.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.csn.R;

/**
 * Three tabs in a row: my published, renoted and commented notes. Selecting a tab, by a click or
 * by setTabSelected, tells the listener.
 */
public class CSNTabView extends LinearLayout implements View.OnClickListener {

    public interface TabChangeListener {
        void onTabChanged(CSNTabView tabView, int position);
    }

    private View[] tabs;
    private int tabSelected = 0;
    private TabChangeListener listener;

    public CSNTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tab, this);
        // The array order fixes the positions: 0 is mine, 1 is renote, 2 is comment.
        tabs = new View[]{findViewById(R.id.tv_tab_mine), findViewById(R.id.tv_tab_renote),
                findViewById(R.id.tv_tab_comment)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Tab 0 starts selected. No listener is set yet, so none is told.
        tabs[tabSelected].setSelected(true);
    }

    public void setOnCSNTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public int getTabSelected() {
        return tabSelected;
    }

    /**
     * position must be 0, 1 or 2, or the array access throws. Unlike a click, this tells the
     * listener even when position is already selected.
     */
    public void setTabSelected(int position) {
        tabs[tabSelected].setSelected(false);
        tabSelected = position;
        tabs[tabSelected].setSelected(true);
        if (listener != null) {
            listener.onTabChanged(this, position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // A click on the tab that is already selected does nothing.
            if (tabs[i] == v && i != tabSelected) {
                setTabSelected(i);
            }
        }
    }
}
