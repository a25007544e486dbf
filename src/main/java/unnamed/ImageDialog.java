/*
 * Full-screen dialog that shows one image, either a note picture or a user avatar. For a remote
 * image it first shows a preview in previewView while the original loads into imageView.
 * ImageLoadCallback then swaps the views and refits the zoom. A ZoomHelper wraps imageView after
 * loading starts, and its dismiss listener closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.csn.R;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.util.CSNImageHelper;

public final class ImageDialog extends Dialog {

    ProgressBar progressBar;
    ImageView imageView;
    ImageView previewView;

    String imageUrl;

    private CSNImageHelper.CSNImageType imageType;
    ZoomHelper zoomHelper;
    /**
     * Built together with the dialog, so it exists before onCreate starts any load.
     */
    private BitmapCallback loadListener = new ImageLoadCallback(this);

    public ImageDialog(Context context, CSNImageHelper.CSNImageType imageType, String imageUrl) {
        super(context, android.R.style.Theme_NoTitleBar);
        this.imageType = imageType;
        this.imageUrl = imageUrl;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_image);

        imageView = (ImageView) findViewById(R.id.iv_image);
        previewView = (ImageView) findViewById(R.id.iv_preview);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        switch (imageType) {
            case NOTE_IMAGE:
                CSNImageHelper.displayNoteImage(imageUrl, previewView);
                CSNImageHelper.displayNoteImageOriginal(imageUrl, imageView, loadListener);
                // Saving is offered only for note images; the avatar branch hides the save button.
                findViewById(R.id.bt_save).setOnClickListener(new SaveImageClickListener(this));
                break;
            case AVATAR_IMAGE:
                findViewById(R.id.bt_save).setVisibility(View.GONE);
                // Built-in avatars are local resources. They are shown at once, with the spinner
                // and preview hidden and no loading.
                if (CSNUser.isBuildInAvatar(imageUrl)) {
                    imageView.setImageResource(CSNUser.getBuildInAvatarResId(imageUrl));
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    previewView.setVisibility(View.GONE);
                } else {
                    CSNImageHelper.displayAvatar(imageUrl, previewView);
                    CSNImageHelper.displayAvatarOriginal(imageUrl, imageView, loadListener);
                }
                break;
        }

        // Created only after the loads have begun, which is why the callback checks zoomHelper for
        // null.
        zoomHelper = new ZoomHelper(imageView);
        zoomHelper.setScaleType(ImageView.ScaleType.FIT_CENTER);
        zoomHelper.dismissListener = new ZoomDismissListener(this);

    }
}
