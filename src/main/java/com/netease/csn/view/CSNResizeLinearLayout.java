/*
 * A LinearLayout that tells one registered listener each time its size changes, after the normal
 * size handling has run; the listener learns only that a resize happened, not the old or new
 * sizes.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CSNResizeLinearLayout extends LinearLayout
{
    private OnResizeListener resizeListener;

    public CSNResizeLinearLayout(Context context)
    {
        super(context);
    }

    public CSNResizeLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener resizeListener)
    {
        this.resizeListener = resizeListener;
    }

    public interface OnResizeListener
    {
        public void onResize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // With no listener set, the change goes unreported; setting a new listener replaces the
        // previous one.
        if (resizeListener != null) {
            resizeListener.onResize();
        }
    }
}
