/*
 * Adapts the image loader's listener to two callbacks. A completed load calls onBitmapLoaded; a
 * failed or cancelled load calls onLoadFinished, which does nothing unless overridden. A completed
 * load never calls onLoadFinished, and the start of a load is not reported.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loader listener that hands on only the loaded bitmap, or the end of a load that brought
 * none.
 */
public abstract class BitmapCallback extends SimpleImageLoadingListener {

    public abstract void onBitmapLoaded(Bitmap bitmap);

    public void onLoadFinished() {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadFinished();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onBitmapLoaded(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        onLoadFinished();
    }
}
