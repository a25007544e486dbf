/*
 * Save-button handler for ImageDialog. It loads the dialog's image synchronously and inserts it
 * into the device's image library under a timestamped title. It then asks the media scanner to
 * index the result and shows a success toast.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.util.CSNImageHelper;

final class SaveImageClickListener implements View.OnClickListener {

    final ImageDialog dialog;

    SaveImageClickListener(ImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The title is the package name, an underscore, the current epoch milliseconds and ".jpg",
        // so repeated saves get distinct titles.
        final String title = CSNApplication.getInstance().getPackageName() + "_" + System.currentTimeMillis()
                + ".jpg";
        Bitmap image = CSNImageHelper.loadImageSync(dialog.imageUrl);
        final String url = MediaStore.Images.Media.insertImage(dialog.getContext().getContentResolver(), image, title, "");
        // A picture that did not load, or a failed insert, gives no url: nothing was saved.
        if (url != null) {
            dialog.getContext().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            ToastHelper.showToast(R.string.toast_save_image_succeed);
        }
    }
}
