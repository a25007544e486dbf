/*
 * The image loader calls process on each decoded bitmap; this one hands back the same object and
 * adds no work.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Post-processor of the default display options: images are shown as loaded.
 */
public final class ImagePostProcessor implements BitmapProcessor {

    @Override
    public Bitmap process(Bitmap bitmap) {
        return bitmap;
    }
}
