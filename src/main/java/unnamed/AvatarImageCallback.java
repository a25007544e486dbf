/*
 * Turns a loaded bitmap into the avatar shown for a user: the bitmap and the user go to
 * CSNImageHelper.blurAvatar, and the result is set on the image view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.netease.csn.entity.CSNUser;
import com.netease.csn.util.CSNImageHelper;

public final class AvatarImageCallback extends BitmapCallback {

    final CSNUser user;
    final ImageView imageView;

    public AvatarImageCallback(final CSNUser user, final ImageView imageView) {
        this.user = user;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(final Bitmap imageBitmap) {
        Bitmap bitmap = CSNImageHelper.blurAvatar(user, imageBitmap);
        imageView.setImageBitmap(bitmap);

    }
}
