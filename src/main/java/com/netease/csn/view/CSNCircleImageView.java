/*
 * Draws the image view's content clipped to a circle centred in the view.
 */
package com.netease.csn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * a round avatar image view
 */
public class CSNCircleImageView extends ImageView {

    /**
     * Reused on every draw, so no Path is allocated per frame. reset clears the previous circle,
     * which addCircle would otherwise add to.
     */
    private final Path clipPath = new Path();

    public CSNCircleImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // clip the image to the inner circle of the view
        clipPath.reset();
        // The radius is half the shorter side, so a 120x80 view gets a circle at (60, 40) with
        // radius 40, touching the top and bottom edges.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after this view's content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
