package com.netease.csn.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.netease.csn.R;
import com.netease.csn.activity.CSNImageActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.BlurTool;
import unnamed.ScreenUtils;
import unnamed.ErrorReporter;
import unnamed.AvatarImageCallback;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.ImagePostProcessor;

public class CSNImageHelper {

    private final static String TAG = CSNImageHelper.class.getSimpleName();

    /**
     * The type selects the URI prefix and suffix. The two ORIGINAL types get no suffix, so they
     * request the full image, and they use the caching-only options. MESSAGE_IMAGE has no entry in
     * either map, so its path is used as given.
     */
    public enum CSNImageType {
        LOCAL_IMAGE, AVATAR_IMAGE, NOTE_IMAGE, MESSAGE_IMAGE, AVATAR_IMAGE_ORIGINAL, NOTE_IMAGE_ORIGINAL
    }

    private static final Map<CSNImageType, String> prefixMap = new HashMap<CSNImageType, String>() {
        {
            put(CSNImageType.LOCAL_IMAGE, "file://");
        }
    };

    /**
     * These two fields must stay above suffixMap: static initializers run in source order, and
     * suffixMap reads both values, which would still be 0 if declared later.
     */
    public final static int screenMinSide = getScreenMinSide();
    public final static int avatarSize = CSNApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.note_avatar_wh);

    /**
     * The size goes into the URI, so each thumbnail size is also a separate cache key. For
     * example, a 1080x1920 screen gives "?imageView&thumbnail=0x1080" for note images.
     */
    private static final Map<CSNImageType, String> suffixMap = new HashMap<CSNImageType, String>() {
        {
            put(CSNImageType.AVATAR_IMAGE, "?imageView&thumbnail=0x" + avatarSize);
            put(CSNImageType.NOTE_IMAGE, "?imageView&thumbnail=0x" + screenMinSide);
        }
    };

    /**
     * Uses ScreenUtils.displayMetrics when it has been set, otherwise the application's resources.
     * Taking the minimum makes the result independent of orientation: 1080x1920 and 1920x1080 both
     * give 1080.
     */
    private static int getScreenMinSide() {
        if (ScreenUtils.displayMetrics == null) {
            DisplayMetrics dm = CSNApplication.getInstance().getResources().getDisplayMetrics();
            return Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            return Math.min(ScreenUtils.displayMetrics.widthPixels, ScreenUtils.displayMetrics.heightPixels);
        }
    }

    /**
     * When passed to displayImage, these options replace the loader defaults entirely, so original
     * images show no placeholder drawables and skip ImagePostProcessor.
     */
    private static final DisplayImageOptions originalDisplayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true) // 内存、磁盘缓存
            .cacheOnDisk(true)
            .build();

    /**
     * Must run before any display or load call here, since those go through
     * ImageLoader.getInstance() and its configuration.
     */
    public static void initImageLoader(Context context) {
        // These become the defaults for every call that passes null options, such as the thumbnail
        // displays, loadImageSync and showUserAvatar.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 内存、磁盘缓存
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .showImageOnLoading(R.drawable.img_loading)
                .postProcessor(new ImagePostProcessor())
                .build();

        // everything not configured here keeps the loader's defaults; the memory cache is an
        // eighth of the heap
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8L))
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Decodes at full size with no sampling. Returns null if the stream cannot be opened (reported
     * through ErrorReporter) or if its content cannot be decoded.
     */
    public static Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap source = null;
        try {
            ContentResolver resolver = CSNApplication.getInstance().getContentResolver();
            InputStream input = resolver.openInputStream(uri);
            source = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        return source;
    }

    public static void saveImage(Bitmap bitmap, String path) {
        Logger.debug(TAG, "saveImage:" + path);
        try {
            File file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    String uriPath = "file://" + path;
                    MemoryCacheUtils.removeFromCache(uriPath, ImageLoader.getInstance().getMemoryCache());
                    // 文件不存在了，缓存却还没消失
                    File cache = ImageLoader.getInstance().getDiskCache().get(uriPath);
                    if (cache != null && cache.exists()) {
                        cache.delete();
                    }
                }
            }
            if (file.createNewFile()) {
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * The pickup and edit types travel as serializable extras under "image-pickup-type" and
     * "image-edit-type". The result comes back to this activity's onActivityResult with request
     * code 0.
     */
    public static void startImageActivity(Activity activity, CSNImageActivity.CSNImagePickupType pickupType,
            CSNImageActivity.CSNImageEditType editType) {
        Intent intent = new Intent(activity, CSNImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image-pickup-type", pickupType);
        bundle.putSerializable("image-edit-type", editType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Same extras as the Activity variant. Because the fragment starts the activity, the result is
     * delivered to the fragment's onActivityResult.
     */
    public static void startImageActivity(Fragment fragment, CSNImageActivity.CSNImagePickupType pickupType,
            CSNImageActivity.CSNImageEditType editType) {
        Intent intent = new Intent(fragment.getActivity(), CSNImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image-pickup-type", pickupType);
        bundle.putSerializable("image-edit-type", editType);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 0);
    }

    /**
     * Any path containing the package name is treated as a file in app storage. buildFullUri
     * repeats this check, but the reassignment here also decides the options: an ORIGINAL request
     * for a local path falls through to the default options.
     */
    private static void displayImage(CSNImageType imageType, String imagePath, ImageView view, ImageLoadingListener imageLoadingListener) {
        if (imagePath.contains(CSNApplication.getInstance().getPackageName())) {
            imageType = CSNImageType.LOCAL_IMAGE;
        }

        String fullPath = buildFullUri(imagePath, imageType);
        Logger.error(TAG, "fullUri=" + fullPath);
        // Original images use caching-only options. Passing null for the others makes the loader
        // apply the defaults set in initImageLoader.
        if (imageType == CSNImageType.AVATAR_IMAGE_ORIGINAL || imageType == CSNImageType.NOTE_IMAGE_ORIGINAL) {
            ImageLoader.getInstance().displayImage(fullPath, new ImageViewAware(view),
                    originalDisplayOptions, imageLoadingListener);
        } else {
            ImageLoader.getInstance().displayImage(fullPath, new ImageViewAware(view),
                    null, imageLoadingListener);
        }
    }

    public static void displayAvatar(String imagePath, ImageView view) {
        displayImage(CSNImageType.AVATAR_IMAGE, imagePath, view, null);
    }

    public static void displayNoteImage(String imagePath, ImageView view) {
        displayImage(CSNImageType.NOTE_IMAGE, imagePath, view, null);
    }

    public static void displayAvatarOriginal(String imagePath, ImageView view, ImageLoadingListener imageLoadingListener) {
        displayImage(CSNImageType.AVATAR_IMAGE_ORIGINAL, imagePath, view, imageLoadingListener);
    }

    public static void displayNoteImageOriginal(String imagePath, ImageView view, ImageLoadingListener imageLoadingListener) {
        displayImage(CSNImageType.NOTE_IMAGE_ORIGINAL, imagePath, view, imageLoadingListener);
    }

    public static String buildFullUri(String imagePath, CSNImageType imageType) {
        if (imagePath.contains(CSNApplication.getInstance().getPackageName())) {
            imageType = CSNImageType.LOCAL_IMAGE;
        }
        String fullPath = imagePath;
        if (prefixMap.containsKey(imageType)) {
            fullPath = prefixMap.get(imageType) + fullPath;
        }
        if (suffixMap.containsKey(imageType)) {
            fullPath += suffixMap.get(imageType);
        }
        return fullPath;
    }

    /**
     * Looks up the disk cache under the same URI a display of that type would use, so it matches
     * only the size variant that was loaded. Callers should check exists() on the result, as
     * saveImage does for the same kind of lookup.
     */
    public static File getCachedFile(String imagePath, CSNImageType imageType) {
        String fullUri = buildFullUri(imagePath, imageType);
        return ImageLoader.getInstance().getDiskCache().get(fullUri);
    }

    /**
     * Blocks the calling thread until the image is loaded. Remote paths always get the note-size
     * thumbnail.
     */
    public static Bitmap loadImageSync(String imagePath) {
        CSNImageType imageType = CSNImageType.NOTE_IMAGE;

        if (imagePath.contains(CSNApplication.getInstance().getPackageName())) {
            imageType = CSNImageType.LOCAL_IMAGE;
        }
        String fullUri = buildFullUri(imagePath, imageType);
        Logger.debug(TAG, "CSNImageHelper.loadImageSync: fullUri=" + fullUri);
        return ImageLoader.getInstance().loadImageSync(fullUri);
    }

    public static void clearCaches() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Passes 40 to BlurTool.blur, takes BlurTool's bitmap field, saves it in the app files
     * directory under newName and returns it.
     */
    private static Bitmap saveBlurredBitmap(Bitmap bitmap, String newName) {
        BlurTool blurTool = new BlurTool(bitmap);
        blurTool.blur(40);
        Bitmap blurred = blurTool.bitmap;
        saveImage(blurred, CSNApplication.getInstance().getFilesDir() + "/" + newName);
        return blurred;
    }

    /**
     * "avatar/abc.jpg" for user 42 gives "42_abc_avatar_blur.jpg".
     */
    public static Bitmap blurAvatar(CSNUser user, Bitmap bitmap) {
        String imagePath = user.getAvatarPath();
        // The regex splits on either "/" or a literal ".", so "avatar/abc.jpg" yields ["avatar",
        // "abc", "jpg"].
        String[] images = imagePath.split("/|\\.");
        // a built-in avatar such as "d_3" has no "/" or "." and gives its own name
        String newName = user.getUserId() + "_" + images[images.length > 1 ? 1 : 0] + "_avatar_blur.jpg";
        return saveBlurredBitmap(bitmap, newName);
    }

    /**
     * Built-in avatars are blurred and saved synchronously on the calling thread, and their
     * drawable resource must be a BitmapDrawable or the cast throws. Other avatars are loaded
     * asynchronously at avatar size, and AvatarImageCallback receives the result; no view is bound
     * directly.
     */
    public static void showUserAvatar(ImageView imageView, CSNUser user) {
        if (user.isBuildInAvatar()) {
            Bitmap bitmap = ((BitmapDrawable) ResourceHelper.getDrawable(user.getBuildInAvatarResId()))
                    .getBitmap();
            imageView.setImageBitmap(blurAvatar(user, bitmap));
        } else {
            String imagePath = user.getAvatarPath();
            CSNImageType imageType = CSNImageType.AVATAR_IMAGE;
            AvatarImageCallback avatarCallback = new AvatarImageCallback(user, imageView);
            String fullUri = buildFullUri(imagePath, imageType);
            ImageLoader.getInstance().loadImage(fullUri, avatarCallback);
        }
    }

    /**
     * The status bar height is taken as the top of the visible frame. The crop must happen before
     * destroyDrawingCache releases the cache bitmap. For example, 1080x1920 with a 72-pixel status
     * bar is cropped to 1080x1848, then scaled to 135x231 without filtering.
     */
    public static Bitmap captureScreenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        int heightPixels = metric.heightPixels;
        Bitmap shotBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, widthPixels, heightPixels
                - statusBarHeight);
        view.destroyDrawingCache();
        return Bitmap.createScaledBitmap(shotBitmap, shotBitmap.getWidth() / 8, shotBitmap.getHeight() / 8, false);
    }

    /**
     * The whole stream is buffered in memory because it is decoded twice: first for bounds only,
     * then for pixels, and a stream cannot be rewound. The sample size is the larger of
     * ceil(width/720) and ceil(height/maxHeight). For example, 3000x4000 with maxHeight 1280 gives
     * ratios 5 and 4, so 5 is used, which the decoder rounds down to 4. Undecodable data leaves
     * the bounds at -1, no sampling is set, and the second decode returns null. The caller still
     * owns and closes the stream.
     */
    private static Bitmap decodeSampledStream(InputStream imageStream, int maxHeight) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        while ((bytesRead = imageStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        byte[] bitmapBytes = outputStream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int widthRatio = (int) Math.ceil(width / 720.0f);
        int heightRatio = (int) Math.ceil(height / (float) maxHeight);
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio;
            } else {
                options.inSampleSize = heightRatio;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    }

    public static Bitmap decodeScaledStream(InputStream imageStream) throws IOException {
        return decodeSampledStream(imageStream, 720);
    }

    /**
     * Samples to at most about 720x1280, then re-encodes as JPEG, lowering quality by 10 from 100
     * until the size in whole kilobytes is 100 or less. Integer division lets up to 103,423 bytes
     * pass. The returned bitmap is decoded from that JPEG, so it carries the compression loss.
     */
    public static Bitmap decodeCompressedStream(InputStream imageStream) throws IOException {
        Bitmap bitmap = decodeSampledStream(imageStream, 1280);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.toByteArray().length / 1024 > 100) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length);
    }

    /**
     * Content URIs read the MediaStore orientation column, which already holds degrees. File URIs
     * map the EXIF orientation tag to degrees. Any other scheme, an empty query or an EXIF read
     * error gives 0.
     */
    public static int getImageRotation(Context context, Uri selectedImage) {
        if (selectedImage.getScheme().equals("content")) {
            String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
            Cursor cursor = context.getContentResolver().query(selectedImage, orientationColumn, null, null, null);
            if (cursor.moveToFirst()) {
                int orientation = cursor.getInt(0);
                cursor.close();
                return orientation;
            }
            cursor.close();
        } else if (selectedImage.getScheme().equals("file")) {
            try {
                ExifInterface exifInterface = new ExifInterface(selectedImage.getPath());
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotations map to degrees; normal, flipped and transposed
                // EXIF values fall through to 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns a new filtered bitmap, or null for a null one; for 90 and 270 the width and height
     * swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        // The matrix rotates about the origin, but createBitmap places the result in its
        // transformed bounding box, so no translation is needed.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
