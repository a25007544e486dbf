/*
 * Lets the user rotate an image in 90 degree steps and pick a region, then writes the result to
 * the save URI from the extras. onCreate decodes and orients the image at the intent's data URI.
 * On window focus the view is fitted and the crop box linked to it. On use the image is saved and
 * the save URI returned. Rotation is applied to the crop view's image matrix around the crop box
 * centre, and the view's crop matrix carries it into the saved bitmap.
 */
package com.netease.csn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.netease.csn.R;
import com.netease.csn.util.CSNImageHelper;
import com.netease.csn.view.crop.CSNCropBoxView;
import com.netease.csn.view.crop.CSNImageCropView;

import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.ErrorReporter;
import unnamed.SdkCompatHelper;

public class CSNImageEditActivity extends CSNBaseActivity implements View.OnClickListener {
    private static final String TAG = CSNImageEditActivity.class.getSimpleName();

    private CSNImageCropView cropView;
    private CSNCropBoxView cropBox;
    private Uri saveUri;
    private Bitmap bitmap;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_edit);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            SdkCompatHelper.getInstance().enable();
        }

        this.findViewById(R.id.bt_cancel).setOnClickListener(this);
        this.findViewById(R.id.bt_use).setOnClickListener(this);
        this.findViewById(R.id.bt_rotate).setOnClickListener(this);

        this.cropView = (CSNImageCropView) this.findViewById(R.id.ci_image);
        this.cropBox = (CSNCropBoxView) this.findViewById(R.id.cb_image);
        this.cropBox.setImageView(this.cropView);

        final Intent intent = this.getIntent();
        // The intent must carry extras, because save-uri is read from them directly.
        this.saveUri = (Uri) intent.getExtras().getParcelable("save-uri");

        final Uri uri = intent.getData();
        if (uri != null) {
            try {
                // Decoded with decodeCompressedStream and then rotated by the image's reported
                // rotation before display.
                this.bitmap = CSNImageHelper
                    .decodeCompressedStream(this.getContentResolver()
                        .openInputStream(uri));
                this.bitmap = CSNImageHelper.rotateBitmap(
                    this.bitmap,
                    CSNImageHelper.getImageRotation(this, uri));
            } catch (final FileNotFoundException e) {
                ErrorReporter.report(e);
            } catch (final IOException e) {
                ErrorReporter.report(e);
            }
        }

        // No URI or a failed decode leaves bitmap null; the activity finishes, and the view is not
        // given the null bitmap.
        if (this.bitmap == null) {
            this.finish();
        }

        if (!this.isFinishing()) {
            this.cropView.setImageBitmap(this.bitmap);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Repeats on every focus gain, refitting the image and resetting the box.
        if (hasFocus) {
            this.cropView.fitToView();
            this.cropBox.setUp();
            this.cropView.setCropBoxView(this.cropBox);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Consumes the menu key; other keys get the default handling.
        return (keyCode == KeyEvent.KEYCODE_MENU) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                this.setResult(RESULT_CANCELED);
                this.finish();

                break;

            case R.id.bt_use:
                final RectF rect = this.cropView.getImageCropRect();

                final int x = (int) rect.left;
                final int y = (int) rect.top;
                final int width = (int) rect.width();
                final int height = (int) rect.height();

                // A new bitmap is built when the rect is not the full image or the view has been
                // rotated. createBitmap applies the crop matrix with filtering, so a rotated
                // region comes out turned. With no crop and rotateCount 0 the decoded bitmap is
                // saved unchanged, and after four turns rotateCount is 0 again.
                CSNImageHelper
                    .saveImage((x != 0) || (y != 0) || (width != bitmap.getWidth())
                            || (height != bitmap.getHeight())
                            || (this.cropView.getRotateCount() != 0) ? Bitmap
                        .createBitmap(bitmap, x, y, width, height,
                            this.cropView.getCropMatrix(), true) : bitmap, this.saveUri.getPath());

                final Intent intent = new Intent();
                intent.setData(this.saveUri);
                this.setResult(RESULT_OK, intent);
                this.finish();

                break;

            case R.id.bt_rotate:
                // 以裁剪框中心为轴顺时针旋转90度.
                final CSNImageCropView view = this.cropView;
                // Rotation pivots on the crop box centre. For example, a box from (100,200) to
                // (300,400) pivots at (200,300).
                final RectF cropRect = view.cropBoxView.getCropRect();
                final float centerX = (cropRect.left + cropRect.right) / 2.0F;
                final float centerY = (cropRect.bottom + cropRect.top) / 2.0F;
                view.zoomCenter = new PointF(centerX, centerY);
                // Starting from savedMatrix and saving the result back makes successive presses
                // compose, with each press adding 90 degrees to the last saved state.
                view.imageMatrix.set(view.savedMatrix);
                view.imageMatrix.postRotate(90.0F, view.zoomCenter.x, view.zoomCenter.y);
                view.savedMatrix.set(view.imageMatrix);
                // Keeps rotateCount in 0..3: a press at 3 gives 0, which the use button treats as
                // unrotated.
                view.rotateCount = (view.rotateCount + 1) % 4;
                // Applies the new matrix to the view so the turn shows at once.
                view.setImageMatrix(view.imageMatrix);

                break;
        }
    }
}
