/*
 * Drives a note image from posting to viewing. A note with a generated PNG is published through
 * the server, and the app fetches it into the note cache. A freshly built note view then opens the
 * image dialog, and a tap on the picture closes it. The dialog is reopened and saves into a
 * media-store location that the content resolver shadow captures. Finally a dialog whose image
 * never loads must show no toast when asked to save.
 */
package com.netease.csn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.util.CSNImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.ImageDialog;
import unnamed.MyFeedApi;
import unnamed.NoteCache;
import unnamed.NoteViewImpl;

/**
 * The image viewer: a note image full screen with zoom, closed by a tap, saved to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesImageTest extends NotesTestSupport {

    @Test
    public void aNoteImageOpensFullScreenClosesOnATapAndIsSaved() throws Exception {
        signUpApp("image-a");
        // A real 64 by 48 PNG is written to a temp file, so the upload carries valid image bytes
        // rather than an empty file.
        File png = File.createTempFile("note", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestParams params = new RequestParams();
        params.put("text", "有图的纸条");
        params.put("route", 1);
        params.put("image", png, "image/png");
        // The publish reply holds the new note under "note", and its id is what the later cache
        // lookups wait for.
        int noteId = post("/s/note/publish/", params).getJSONObject("note").getInt("id");
        // Asks for the user's published notes; the wait after the main screen starts is what
        // proves the note reached the cache.
        MyFeedApi.getInstance().getPublished();
        CSNMainActivity main = startMain();
        waitFor(() -> NoteCache.getInstance().getNoteById(noteId) != null);
        CSNNote note = NoteCache.getInstance().getNoteById(noteId);

        // the note as the comment screen's header shows it
        NoteViewImpl header = new NoteViewImpl(main, null);
        header.bindNote(note);
        // Clicking the note's image must open an ImageDialog, and the latest dialog Robolectric
        // recorded is taken to be that one.
        header.findViewById(R.id.iv_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageDialog && dialog.isShowing());
        View image = dialog.findViewById(R.id.iv_image);
        // The picture becomes visible only after loading, and by then the progress indicator must
        // be gone.
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.pb_loading).getVisibility());
        // a tap on the picture closes it
        long down = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets a close that is posted or animated finish before the check.
        runFor(1000);
        assertFalse(dialog.isShowing());

        // the gallery: the first image inserted into the media store is written here
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The stream registered for item 1 under the external images URI receives the bytes of the
        // first insert, so a non-empty stream after saving proves something was written.
        shadowOf(main.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);
        header.findViewById(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_save).performClick();
        // Ten ms of looper time lets the save and its toast run.
        runFor(10);
        assertTrue(gallery.size() > 0);
        assertEquals(main.getString(R.string.toast_save_image_succeed), ShadowToast.getTextOfLatestToast());

        // an image that does not load is not saved, and not said to be
        ShadowToast.reset();
        // A dialog for a name that does not load; pressing save on it must stay silent.
        ImageDialog missing = new ImageDialog(main, CSNImageHelper.CSNImageType.NOTE_IMAGE, "missing.jpg");
        missing.show();
        missing.findViewById(R.id.bt_save).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
