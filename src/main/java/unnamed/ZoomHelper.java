/*
 * Adds tap-to-dismiss on top of PhotoViewAttacher's zoom. The constructor registers the instance
 * as its own view-tap listener, and every tap is handed on to dismissListener when one is set.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pinch and double-tap zoom on an ImageView; a single tap anywhere on the view tells
 * dismissListener.
 */
public final class ZoomHelper extends PhotoViewAttacher implements PhotoViewAttacher.OnViewTapListener {

    /**
     * Public and can be set at any time; while it is null, taps are ignored.
     */
    public ZoomListener dismissListener;

    public ZoomHelper(ImageView imageView) {
        super(imageView);
        // Without this registration onViewTap would not be reached, so dismissListener would hear
        // of no taps.
        setOnViewTapListener(this);
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        if (dismissListener != null) {
            dismissListener.onZoomDismissed();
        }
    }

    public interface ZoomListener {
        void onZoomDismissed();
    }
}
