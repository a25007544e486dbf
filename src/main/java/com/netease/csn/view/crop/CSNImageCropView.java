/*
 * An ImageView that pans its bitmap with one finger and pinch-zooms it with two, then slides it
 * back so it stays within the crop box, and finally maps that box into bitmap pixels. The call
 * order is setImageBitmap to record the bitmap size, then fitToView once the view has been laid
 * out, then setCropBoxView after the box's setUp has run, since updateCropBounds reads its
 * rectangle. translateImage and zoomImage both start from savedMatrix and write the result back to
 * it, so after each step imageMatrix and savedMatrix are equal. Touch handling only changes
 * imageMatrix, and getImagePosition, checkImageBounds and getImageCropRect all derive their
 * geometry from it.
 */
package com.netease.csn.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class CSNImageCropView extends ImageView
{
    private static final String TAG = CSNImageCropView.class.getSimpleName();

    public CSNImageCropView(Context context) {
        super(context);
        initState();
    }

    public CSNImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    enum ActionMode {NONE, DRAG, ZOOM}

    private ActionMode mode;
    private PointF lastTouch = new PointF();
    /**
     * Midpoint of the two fingers, set on ACTION_POINTER_DOWN, and the pivot for every zoom step,
     * including the refill on ACTION_POINTER_UP.
     */
    public PointF zoomCenter;
    private float lastSpan = 0.0f;

    public Matrix imageMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();

    private int bitmapWidth;
    private int bitmapHeight;

    public CSNCropBoxView cropBoxView;
    /**
     * The crop box, shrunk on any axis where the image is smaller than it, is the area the image
     * is pulled back to.
     */
    private RectF cropBounds;
    private boolean matrixInitialized;

    /**
     * Quarter turns clockwise, 0 to 3, which choose the corner order in getImagePosition and the
     * axis mapping in getImageCropRect.
     */
    public int rotateCount;

    private void initState() {
        mode = ActionMode.NONE;
        cropBounds = new RectF();
        rotateCount = 0; //旋转
    }

    //缩放图片使其完整显示并居中
    public final void fitToView() {
        // Runs only once per bitmap, because setImageBitmap clears the flag. Example: a 1080x1920
        // view with a 1000x4000 bitmap gives a width scale of 1.08, which is more than the height
        // scale of 0.48, so the scale is 0.48 and translateX is (1080-480)/2 = 300.
        if (!matrixInitialized) {
            // We can't do this until we know the size of the window.
            int windowWidth = this.getWidth();
            int windowHeight = this.getHeight();

            float scale = (float) windowWidth / bitmapWidth;
            float translateX = 0, translateY = 0;
            if (scale > (float)windowHeight / bitmapHeight)
            {
                scale = (float) windowHeight / bitmapHeight;
                translateX = (windowWidth - scale * bitmapWidth) / 2 ;
            }
            else
            {
                translateY = (windowHeight - scale * bitmapHeight) / 2 ;
            }
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(translateX, translateY);

            setImageMatrix(imageMatrix);

            savedMatrix.set(imageMatrix);
            matrixInitialized = true;
        }
    }

    //初始化，才能处理后面的逻辑
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Stores the size that getImagePosition and getImageCropRect map through the matrix, and
        // forces fitToView to run again.
        super.setImageBitmap(bitmap);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        matrixInitialized = false;
    }

    public void setCropBoxView(CSNCropBoxView cropBoxView) {
        this.cropBoxView = cropBoxView;
        updateCropBounds();
    }

    //图片有自己的cropbound，可以设置图片的缩放、带拖动范围区间
    private void updateCropBounds()
    {
        RectF imageRect = getImagePosition();
        RectF viewRect = cropBoxView.getCropRect();

        //虽然手指滑出去了，但是要保证图片有一部分在cropBoard的里面
        float xDiff = 0, yDiff = 0;
        // Handle buffer within view if image is smaller than screen.
        if (imageRect.width() < viewRect.width())
        {
            // When the image is narrower than the box, the bounds narrow to the image's width and
            // stay centred. For example, a 1080 box and a 540 image give xDiff 270 and 540-wide
            // bounds.
            xDiff = (viewRect.width() - imageRect.width()) / 2;
        }
        if (imageRect.height() < viewRect.height())
        {
            yDiff = (viewRect.height() - imageRect.height()) / 2;
        }

        cropBounds.left = viewRect.left + xDiff;
        cropBounds.top = viewRect.top + yDiff;
        cropBounds.right = viewRect.right - xDiff;
        cropBounds.bottom = viewRect.bottom - yDiff;
    }

    //单指拖动、双指缩放
    //如果出图片跑出框框，自动弹到合适的位置
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:                           //单点
                mode = ActionMode.DRAG;
                savedMatrix.set(imageMatrix);
                lastTouch.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                checkImageBounds();
                mode = ActionMode.NONE;
                break;

            case MotionEvent.ACTION_POINTER_UP:                     //变成单点
                // After a pinch, an image that is smaller than the bounds on both axes is zoomed
                // by the smaller ratio until one axis fills. For example, a 540x720 image in
                // 1080x1080 bounds gives ratios 2 and 1.5, so 1.5 makes it 810x1080.
                RectF imageRect = getImagePosition();
                if (imageRect.width() < cropBounds.width()
                        && imageRect.height() < cropBounds.height())
                {
                    float xZoom = cropBounds.width() / imageRect.width();
                    float yZoom = cropBounds.height() / imageRect.height();
                    //无论哪一个有个填充结束，都没问题
                    zoomImage(xZoom > yZoom ? yZoom : xZoom);
                }
                // The image size may have changed, so the bounds are rebuilt before the snap-back
                // check uses them.
                updateCropBounds();
                checkImageBounds();
                mode = ActionMode.NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:                   //多点
                lastSpan = calculateSpacing(event);
                // Spacing of 10 or less does not start a pinch, so fingers that are almost
                // touching do not give a near-zero divisor later.
                if (lastSpan > 10) {
                    mode = ActionMode.ZOOM;
                    float x = event.getX(1) + event.getX(0);
                    float y = event.getY(1) + event.getY(0);
                    zoomCenter = new PointF(x / 2, y / 2);
                    savedMatrix.set(imageMatrix);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == ActionMode.DRAG)
                {
                    float xMove = event.getX() - lastTouch.x;
                    float yMove = event.getY() - lastTouch.y;
                    if (xMove != 0 || yMove != 0) {
                        translateImage(xMove, yMove);
                    }
                    // The touch point is re-anchored every move, so each translation is the delta
                    // since the previous event.
                    lastTouch.set(event.getX(), event.getY());

                } else if (mode == ActionMode.ZOOM)
                {
                    float minimumScale = 1f;
                    float currentSpan = calculateSpacing(event);
                    if (currentSpan > 10) {
                        // lastSpan is updated after each step, so the zoom is incremental: a span
                        // going from 200 to 220 scales by 1.1. With minimumScale at 1, the next
                        // line leaves the zoom unchanged.
                        float zoom = currentSpan / lastSpan;
                        zoom = zoom > 1f ? zoom * minimumScale : zoom / minimumScale;
                        if (zoom != 1) {
                            zoomImage(zoom);
                            lastSpan = currentSpan;
                        }
                    }
                }
                break;
        }

        // Every touch event, handled or not, pushes the current matrix to the view.
        setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Reads pointers 0 and 1, so it is only meaningful while two fingers are down.
     */
    private static float calculateSpacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void translateImage(float xTranslate, float yTranslate) {
        imageMatrix.set(savedMatrix);
        imageMatrix.postTranslate(xTranslate, yTranslate);
        savedMatrix.set(imageMatrix);
    }

    private void zoomImage(float zoom) {
        imageMatrix.set(savedMatrix);
        imageMatrix.postScale(zoom, zoom, zoomCenter.x, zoomCenter.y);
        savedMatrix.set(imageMatrix);
    }

    private RectF getImagePosition()
    {
        float[] f = new float[9];
        imageMatrix.getValues(f);

        PointF topLeft = new PointF();
        PointF bottomRight = new PointF();
        // Maps bitmap corners (0,0) and (bitmapWidth,bitmapHeight) through the affine part of the
        // matrix, which is f[0..5].
        topLeft.x = f[0] * 0 + f[1] * 0 + f[2];
        topLeft.y = f[3] * 0 + f[4] * 0 + f[5];
        bottomRight.x = f[0] * bitmapWidth + f[1] * bitmapHeight + f[2];
        bottomRight.y = f[3] * bitmapWidth + f[4] * bitmapHeight + f[5];

        RectF imageRect = null;
        // Under rotation the mapped corners swap places, so each case reorders them to keep left
        // below right and top below bottom. Case 1 treats the mapped origin as the top-right
        // corner. Any other count returns null.
        switch (rotateCount)
        {
            case 0:     //不旋转
                imageRect = new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
                break;
            case 1:     //顺时针旋转90度
                imageRect = new RectF(bottomRight.x, topLeft.y, topLeft.x, bottomRight.y);
                break;
            case 2:     //180度
                imageRect = new RectF(bottomRight.x, bottomRight.y, topLeft.x, topLeft.y);
                break;
            case 3:     //顺时针旋转270度
                imageRect = new RectF(topLeft.x, bottomRight.y, bottomRight.x, topLeft.y);
                break;
            default:
                break;
        }

        return imageRect;
    }

    //图片偏离裁剪范围时，平移回来并播放回弹动画
    private void checkImageBounds()
    {
        RectF imageRect = getImagePosition();

        float xDiff = 0, yDiff = 0;
        // When both image edges are past the bounds on the same side, the image moves by the
        // smaller gap so the nearer edge lines up. Example: an image spanning 200 to 1400 against
        // bounds of 420 to 1500 has gaps of 220 and 100, so it moves 100 and becomes 300 to 1500.
        if (imageRect.top < cropBounds.top
                && imageRect.bottom < cropBounds.bottom) {
            yDiff = Math.min(cropBounds.top - imageRect.top, cropBounds.bottom - imageRect.bottom);

        } else if (imageRect.top > cropBounds.top && imageRect.bottom > cropBounds.bottom) {
            yDiff = Math.max(cropBounds.top - imageRect.top, cropBounds.bottom - imageRect.bottom);
        }

        // Determine if image needs adjustment horizontally, and if so calculate adjustment.
        if (imageRect.left < cropBounds.left
                && imageRect.right < cropBounds.right) {
            xDiff = Math.min(cropBounds.left - imageRect.left, cropBounds.right - imageRect.right);

        } else if (imageRect.left > cropBounds.left && imageRect.right > cropBounds.right) {
            xDiff = Math.max(cropBounds.left - imageRect.left, cropBounds.right - imageRect.right);
        }

        // Perform adjustments.
        if (xDiff != 0 || yDiff != 0) {
            translateImage(xDiff, yDiff);
            // The matrix has already moved, so the animation starts the view offset back at the
            // old spot and slides it to 0 over 100 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(-xDiff, 0, -yDiff, 0);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            translateAnimation.setDuration(100);
            startAnimation(translateAnimation);
        }
    }

    //裁剪框在原图中对应的区域
    public RectF getImageCropRect()
    {
        //需要根据CropBoard去计算
        RectF rect = new RectF();
        RectF imagePosition = getImagePosition();
        RectF viewRect = cropBoxView.getCropRect();

        float scale = 1f;
        switch (rotateCount)
        {
            case 0:     //不旋转
                scale = (float) bitmapWidth / imagePosition.width();
                // Offsets are screen pixels measured from the image's own top-left and clamped to
                // the image, then scaled into bitmap pixels. Example: a 3000-px bitmap shown 1620
                // wide at left 0, with a box from 270 to 1350, gives a scale of about 1.85, so the
                // rect runs from 500 to 2500.
                rect.left = imagePosition.left < viewRect.left ? viewRect.left - imagePosition
                    .left : 0;
                rect.top = imagePosition.top < viewRect.top ? viewRect.top - imagePosition.top : 0;
                rect.right = imagePosition.right < viewRect.right ? imagePosition.width() :
                        viewRect.right - imagePosition.left;
                rect.bottom = imagePosition.bottom < viewRect.bottom ? imagePosition
                        .height() : viewRect.bottom -
                        imagePosition.top;
                break;
            case 1:     //顺时针旋转90度
                // At 90 and 270 degrees the displayed height is the bitmap's width, so the scale
                // uses the height, and each screen edge sets a different bitmap edge.
                scale = (float) bitmapWidth / imagePosition.height();
                rect.bottom = imagePosition.left < viewRect.left ? imagePosition.right - viewRect.left : imagePosition.width();
                rect.left = imagePosition.top < viewRect.top ? viewRect.top - imagePosition.top : 0;
                rect.top = imagePosition.right < viewRect.right ? 0: imagePosition.right - viewRect.right;
                rect.right = imagePosition.bottom < viewRect.bottom ? imagePosition
                        .height() : viewRect.bottom -
                        imagePosition.top;
                break;
            case 2:     //180度
                scale = (float) bitmapWidth / imagePosition.width();
                rect.right = imagePosition.left < viewRect.left ?  imagePosition.right - viewRect.left : imagePosition.width();
                rect.bottom = imagePosition.top < viewRect.top ? imagePosition.bottom - viewRect.top : imagePosition.height();
                rect.left = imagePosition.right < viewRect.right ? 0 : imagePosition.right - viewRect.right;
                rect.top = imagePosition.bottom < viewRect.bottom ? 0 : imagePosition.bottom - viewRect.bottom;
                break;
            case 3:     //顺时针旋转270度
                scale = (float) bitmapWidth / imagePosition.height();
                rect.top = imagePosition.left < viewRect.left ? viewRect.left - imagePosition
                        .left : 0;
                rect.right = imagePosition.top < viewRect.top ? imagePosition.bottom - viewRect.top : imagePosition.height();
                rect.bottom = imagePosition.right < viewRect.right ? imagePosition
                        .width() : viewRect.right -
                        imagePosition.left;
                rect.left = imagePosition.bottom < viewRect.bottom ? 0 : imagePosition.bottom - viewRect.bottom;
                break;
            default:
                break;
        }

        // A pure scale, so mapRect multiplies all four edges by the same factor.
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.mapRect(rect);
        return rect;
    }

    /**
     * Returns the live matrix itself, so later touches keep changing what the caller holds.
     */
    public Matrix getCropMatrix() {
        return imageMatrix;
    }

    public int getRotateCount() {
        return rotateCount;
    }
}
