/*
 * An ImageView measured as a square whose side equals the width its parent allows, whatever height
 * is requested.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CSNSquareImageView extends ImageView {

    public CSNSquareImageView(Context context) {
        super(context);
    }

    public CSNSquareImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    public CSNSquareImageView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a suggested size of 0, getDefaultSize returns the spec's size for AT_MOST and
        // EXACTLY and 0 for UNSPECIFIED; only the width result is used below.
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Both specs become EXACTLY that width, so a parent offering 300 px of width yields a 300
        // by 300 measure.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // child image view is square
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
