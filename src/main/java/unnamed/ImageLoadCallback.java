/*
 * Load callback for ImageDialog. When the bitmap arrives it reveals the full image and hides the
 * loading spinner and the preview.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

final class ImageLoadCallback extends BitmapCallback {

    final ImageDialog dialog;

    ImageLoadCallback(ImageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onLoadFinished() {
        // Hides only the spinner. The preview stays visible and imageView stays hidden unless
        // onBitmapLoaded also runs.
        dialog.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        dialog.imageView.setVisibility(View.VISIBLE);
        dialog.progressBar.setVisibility(View.GONE);
        dialog.previewView.setVisibility(View.GONE);
        // The zoom is fitted again to the image that arrived; a bitmap from the memory cache
        // arrives before the zoom exists and is fitted when it is made.
        if (dialog.zoomHelper != null) {
            dialog.zoomHelper.update();
        }
    }
}
