/*
 * Draws a square crop frame over a linked image view, dimming everything outside it with a
 * translucent grey and outlining it in white. setUp reads the image view's size and position and
 * builds the largest centred square, and onDraw paints the four shaded bands around that square
 * and then the border. setImageView must be called before the first draw, because onDraw calls
 * setUp lazily while cropRect is still null. The square is computed once, so it only follows later
 * size changes if setUp is called again. The crop view reads it through getCropRect to limit
 * dragging and to map the box into bitmap pixels.
 */
package com.netease.csn.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 *  覆盖在图片上的正方形裁剪框，框外区域绘制半透明阴影
 */
public class CSNCropBoxView extends View
{
    /**
     * Alpha 125 out of 255, so the image stays visible under the shade.
     */
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private ImageView imageView;
    private int imageWidth, imageHeight;
    private RectF cropRect;

    /**
     * One rectangle is reused for every shaded band, so onDraw allocates nothing per frame.
     */
    private RectF scratchRect;

    public CSNCropBoxView(Context context) {
        super(context);
        initPaints();
    }

    public CSNCropBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CSNCropBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints()
    {
        shadePaint.setARGB(125, 50, 50, 50);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);
        borderPaint.setAntiAlias(true);
        scratchRect = new RectF();
    }

    /**
     * Builds a square on the shorter side of the image view, centered on the longer one; a
     * 1080x1920 view gives offsetY 420 and a 1080x1080 box. setImageView must be called first.
     */
    public void setUp()
    {
        imageWidth = imageView.getWidth();
        imageHeight = imageView.getHeight();

        int offsetX = 0, offsetY = 0;
        if (imageWidth <= imageHeight)
        {
            offsetY = (imageHeight - imageWidth) / 2;
        }
        else
        {
            offsetX = (imageWidth - imageHeight) / 2;
        }

        // The square uses the image view's left/top/right/bottom in its parent, pulled in by the
        // offset on the longer axis only.
        cropRect = new RectF(imageView.getLeft() + offsetX
            , imageView.getTop() + offsetY
            , imageView.getRight() - offsetX
            , imageView.getBottom() - offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect == null)
        {
            // Lazy first-time layout, which needs imageView to be set already.
            setUp();
        }

        // Draw dark stuff around it.
        if (cropRect.top > 0) {
            // The top and bottom bands span the full width, while the side bands cover only top to
            // bottom, so no corner is shaded twice.
            scratchRect.set(0, 0, imageWidth, cropRect.top);
            canvas.drawRect(scratchRect, shadePaint);
        }
        if (cropRect.left > 0) {
            scratchRect.set(0, cropRect.top, cropRect.left, cropRect.bottom);
            canvas.drawRect(scratchRect, shadePaint);
        }
        if (cropRect.right < imageWidth) {
            scratchRect.set(cropRect.right, cropRect.top, imageWidth, cropRect.bottom);
            canvas.drawRect(scratchRect, shadePaint);
        }
        if (cropRect.bottom < imageHeight) {
            scratchRect.set(0, cropRect.bottom, imageWidth, imageHeight);
            canvas.drawRect(scratchRect, shadePaint);
        }
        // The border is drawn last so it sits on top of the shade.
        canvas.drawRect(cropRect, borderPaint);
    }

    public RectF getCropRect()
    {
        return cropRect;
    }

    /**
     * The parameter type is narrower than the ImageView field, so only the crop view can be
     * linked.
     */
    public void setImageView(CSNImageCropView imageView) {
        this.imageView = imageView;
    }
}
