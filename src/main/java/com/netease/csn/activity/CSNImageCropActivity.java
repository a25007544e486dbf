/*
 * Shows one image for cropping and writes the chosen region to the save URI given in the intent.
 * onCreate decodes the image at the intent's data URI through CSNImageHelper and applies its
 * rotation. Once the window has focus, the view is fitted and the crop box is linked to it. The
 * use button cuts the view's crop rectangle out of the bitmap, saves it and returns the save URI
 * as result data; cancel returns RESULT_CANCELED.
 */
package com.netease.csn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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

public class CSNImageCropActivity extends CSNBaseActivity implements
    View.OnClickListener {
	
	private static final String TAG = CSNImageCropActivity.class
        .getSimpleName();

	private CSNImageCropView cropView;
	private CSNCropBoxView cropBox;
	private Uri saveUri;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            SdkCompatHelper.getInstance().enable();
        }
		
		this.findViewById(R.id.bt_cancel).setOnClickListener(this);
		this.findViewById(R.id.bt_use).setOnClickListener(this);

		this.cropView = (CSNImageCropView) this.findViewById(R.id.ci_image);
		this.cropBox = (CSNCropBoxView) this.findViewById(R.id.cb_image);
		// The crop box is linked to the image view here, before setUp is called in
		// onWindowFocusChanged.
		this.cropBox.setImageView(this.cropView);

		final Intent intent = getIntent();
		this.saveUri = (Uri) intent.getParcelableExtra("save-uri");

		final Uri uri = intent.getData();
		if (uri != null) {
			try {
			    this.bitmap = CSNImageHelper
					.decodeScaledStream(getContentResolver()
						.openInputStream(uri));
			    // The rotation is applied right after decoding, so the crop rectangle refers to
			    // the rotated bitmap.
			    this.bitmap = CSNImageHelper.rotateBitmap(
			        this.bitmap,
					CSNImageHelper.getImageRotation(this, uri));
			} catch (final FileNotFoundException e) {
				ErrorReporter.report(e);
			} catch (final IOException e) {
				ErrorReporter.report(e);
			}
		}

		// A missing URI or a failed decode leaves bitmap null. finish() is then called, and the
		// isFinishing() check keeps the null bitmap out of the view.
		if (this.bitmap == null) {
			finish();
		}

		if (!isFinishing()) {
			this.cropView.setImageBitmap(this.bitmap);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean isWindowFocused) {
		super.onWindowFocusChanged(isWindowFocused);

		// Runs on every focus gain, so returning to the window refits the image and resets the
		// box.
		if (isWindowFocused) {
			this.cropView.fitToView();
			this.cropBox.setUp();
			this.cropView.setCropBoxView(this.cropBox);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key; other keys get the default handling.
        return (keyCode == KeyEvent.KEYCODE_MENU)
                || super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.bt_cancel:
				this.setResult(RESULT_CANCELED);
				finish();
				
				break;

			case R.id.bt_use:
				final RectF rect = this.cropView.getImageCropRect();

				// The float crop rectangle is truncated to whole pixels.
				final int x = (int) rect.left;
				final int y = (int) rect.top;
				final int width = (int) rect.width();
				final int height = (int) rect.height();
				final Bitmap newBitmap;

				// A new bitmap is cut only when the rectangle differs from the full image. For
				// example, a rect of 0,0,800,600 on an 800x600 bitmap saves the original
				// unchanged.
				if ((x != 0) || (y != 0) || (width != bitmap.getWidth())
						|| (height != bitmap.getHeight())) {
					newBitmap = Bitmap.createBitmap(bitmap, x, y, width,
							height);
				} else {
					newBitmap = bitmap;
				}

				// Writes to the file path of saveUri, so saveUri has to be a file URI; the same
				// URI is returned to the caller.
				CSNImageHelper.saveImage(newBitmap, saveUri.getPath());

				Intent intent = new Intent();
				intent.setData(saveUri);
				this.setResult(RESULT_OK, intent);
				this.finish();
				
				break;
		}
	}
}
