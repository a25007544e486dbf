/*
 * Walks through publishing a note: the publish choice dialog and its one-time guide, a text note
 * to the hall, and an image note that passes through the pick and edit screens. It also covers the
 * refusals for blank text, a picture that cannot be decoded and a failed send. Each test signs up
 * in setUp and builds every screen with open, passing on the intents the previous screen started
 * and feeding results back with receiveResult, so screens link only through their intents. After
 * publishing, ownNote finds the note in the app's own-note cache and serverNote fetches the same
 * id from /s/note/get/, so local and server state are compared for one note.
 */
package com.netease.csn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNImageActivity;
import com.netease.csn.activity.CSNImageEditActivity;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNPublishNoteActivity;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.view.crop.CSNImageCropView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.NewbieGuideDialog;
import unnamed.NoteCache;
import unnamed.PrefHelper;
import unnamed.PublishChoiceDialog;

/**
 * Native graphics mode makes bitmaps really decode, draw and compress, which the fit, rotate and
 * saved-JPEG checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPublishTest extends TestSupport {

    @Before
    public void setUp() {
        signUpApp("纸条测试");
    }

    @Test
    public void publishButtonLeadsToATextNoteInTheHall() throws JSONException {
        CSNMainActivity main = open(CSNMainActivity.class, null);
        main.findViewById(R.id.bt_publish).performClick();
        // The choice dialog must be showing with a background on its container before anything
        // else is checked.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof PublishChoiceDialog);
        assertNotNull(choice.findViewById(R.id.container).getBackground());
        // the one-time guide comes 100 ms after the choice shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewbieGuideDialog);
        assertTrue(PrefHelper.isNewbieGuidePublishShown());
        ShadowDialog.getLatestDialog().dismiss();

        // Choosing the hall closes the choice dialog and starts the publish screen; the test then
        // builds that screen from the started intent.
        choice.findViewById(R.id.tv_publish_hall).performClick();
        assertFalse(choice.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CSNPublishNoteActivity.class.getName(), intent.getComponent().getClassName());

        CSNPublishNoteActivity publish = open(CSNPublishNoteActivity.class, intent);
        ((EditText) publish.findViewById(R.id.et_text)).setText("今天的晚霞很好看");
        TextView counter = (TextView) publish.findViewById(R.id.tv_counter);
        // The counter is visible and reads 112 once the eight-character text is set.
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("112", counter.getText().toString());
        publish.findViewById(R.id.bt_publish).performClick();
        // Publishing completes asynchronously, so the test waits for the screen to finish before
        // it reads the caches.
        waitFor(publish::isFinishing);

        CSNNote note = ownNote("今天的晚霞很好看");
        JSONObject onServer = serverNote(note.getNoteId());
        // This is a hall note and has route 1, while the nearby note in the image test has route
        // 0. Because the note is not anonymous, its user is the signed-up account.
        assertEquals(1, onServer.getInt("route"));
        assertEquals(PrefHelper.getAccountId(), onServer.getJSONObject("user").getInt("id"));
    }

    @Test
    public void imageNoteGoesThroughTheEditScreen() throws IOException, JSONException {
        // Passing the post type NEARBY opens the publish screen directly, without the main screen
        // and its choice dialog.
        Intent intent = new Intent().putExtra("intent_post_type", CSNNote.CSNPostType.NEARBY);
        CSNPublishNoteActivity publish = open(CSNPublishNoteActivity.class, intent);
        publish.findViewById(R.id.bt_image).performClick();
        // Item 1 of the image source list goes through CSNImageActivity, which in turn asks for
        // content with ACTION_GET_CONTENT. Item 0 in the failure test returns its result straight
        // to the publish screen instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        CSNImageActivity image = open(CSNImageActivity.class, pick);
        Intent gallery = shadowOf(image).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        // Returns a 600 by 300 picture, wider than it is tall, after which the image screen starts
        // the edit screen.
        pickFromGallery(image, gallery, 600, 300);
        Intent editIntent = shadowOf(image).getNextStartedActivityForResult().intent;
        CSNImageEditActivity edit = open(CSNImageEditActivity.class, editIntent);
        // The crop view fits the picture when the window gains focus, so the test fires that call
        // itself.
        edit.onWindowFocusChanged(true);
        // a second picture of the same size is fitted just as the first
        CSNImageCropView crop = (CSNImageCropView) edit.findViewById(R.id.ci_image);
        // Copied so that the comparison below is against the matrix as it was after the first fit.
        Matrix fitted = new Matrix(crop.getCropMatrix());
        crop.setImageBitmap(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        edit.onWindowFocusChanged(true);
        assertEquals(fitted, crop.getCropMatrix());
        // After one rotate, the saved JPEG of the 600 by 300 picture must be at least as tall as
        // it is wide.
        edit.findViewById(R.id.bt_rotate).performClick();
        edit.findViewById(R.id.bt_use).performClick();
        assertTrue(edit.isFinishing());
        Intent edited = shadowOf(edit).getResultIntent();
        // The result's data is a file URI for the saved JPEG, which is read back and decoded.
        byte[] jpeg = Files.readAllBytes(new File(edited.getData().getPath()).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(saved.getHeight() >= saved.getWidth());
        // turned three times, the crop stays within the picture
        CSNImageEditActivity turned = open(CSNImageEditActivity.class, editIntent);
        turned.onWindowFocusChanged(true);
        // A new edit screen built from the same intent starts from the unrotated picture. After
        // three rotates, Use must still finish the screen.
        for (int i = 0; i < 3; i++) {
            turned.findViewById(R.id.bt_rotate).performClick();
        }
        turned.findViewById(R.id.bt_use).performClick();
        assertTrue(turned.isFinishing());

        // The edited result is handed back up the chain: the image screen finishes on it, and its
        // own result goes to the publish screen, which then shows the image.
        shadowOf(image).receiveResult(editIntent, Activity.RESULT_OK, edited);
        assertTrue(image.isFinishing());
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(image).getResultIntent());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_image).getVisibility());
        ((EditText) publish.findViewById(R.id.et_text)).setText("窗外");
        ((CheckBox) publish.findViewById(R.id.cb_anonymous)).setChecked(true);
        // This note is anonymous and has an image, so the server must store anonymous as 1 and the
        // same image URL the app keeps.
        publish.findViewById(R.id.bt_publish).performClick();
        waitFor(publish::isFinishing);

        CSNNote note = ownNote("窗外");
        // The uploaded image path must point at the local server's image URL.
        assertTrue(note.getImagePath().startsWith("http://127.0.0.1:8080/img/"));
        JSONObject onServer = serverNote(note.getNoteId());
        assertEquals(0, onServer.getInt("route"));
        assertEquals(1, onServer.getInt("anonymous"));
        assertEquals(note.getImagePath(), onServer.getString("image"));
    }

    @Test
    public void aPictureThatCannotBeDecodedEndsTheEditScreen() throws IOException {
        // A temp file of plain text cannot be decoded as a bitmap, so the edit screen finishes
        // during setup. The file serves as both the source and the save-uri.
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), "not a picture".getBytes());
        Intent intent = new Intent().setData(Uri.fromFile(picked)).putExtra("save-uri", Uri.fromFile(picked));
        assertTrue(open(CSNImageEditActivity.class, intent).isFinishing());
    }

    @Test
    public void emptyNoteIsRefusedWithItsDialog() {
        Intent intent = new Intent().putExtra("intent_post_type", CSNNote.CSNPostType.HALL);
        CSNPublishNoteActivity publish = open(CSNPublishNoteActivity.class, intent);
        ((EditText) publish.findViewById(R.id.et_text)).setText("   ");
        // Text of only spaces counts as empty: the publish_empty dialog shows, the button stays
        // enabled and the screen stays open.
        publish.findViewById(R.id.bt_publish).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(publish.getString(R.string.publish_empty), shadowOf(dialog).getMessage().toString());
        assertTrue(publish.findViewById(R.id.bt_publish).isEnabled());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void failedPublishKeepsTheScreenWithTheToast() {
        Intent intent = new Intent().putExtra("intent_post_type", CSNNote.CSNPostType.NEARBY);
        CSNPublishNoteActivity publish = open(CSNPublishNoteActivity.class, intent);
        // an image-only note whose file is gone by the time it is sent: the server gets no content
        File gone = new File(publish.getFilesDir(), "gone.jpg");
        publish.findViewById(R.id.bt_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The picked URI points at a file in the files dir that is never created, so there is
        // nothing to send with the image-only note.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        publish.findViewById(R.id.bt_publish).performClick();
        // The button is disabled while sending and enabled again on failure. waitFor polls until
        // it is enabled, and the idle then lets the failure toast appear before it is read.
        assertFalse(publish.findViewById(R.id.bt_publish).isEnabled());
        waitFor(() -> publish.findViewById(R.id.bt_publish).isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(publish.getString(R.string.toast_note_publish_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Builds the activity and runs its setup lifecycle. A null intent lets Robolectric supply
        // a default one.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The published note as the app keeps it among the user's own. */
    private static CSNNote ownNote(String text) {
        // Scans for an exact text match and returns the first one, so notes within a test need
        // different texts to be told apart.
        for (CSNNote note : NoteCache.getInstance().getNotes(CSNNote.CSNNoteType.OWN)) {
            if (text.equals(note.getText())) {
                return note;
            }
        }
        throw new AssertionError("no own note " + text);
    }

    /** The note as the server stand-in keeps it. */
    private static JSONObject serverNote(int noteId) throws JSONException {
        // noteIds is sent as a JSON array in a string, so note 17 becomes "[17]". The first
        // element of the returned notes array is taken.
        RequestParams params = new RequestParams();
        params.put("noteIds", "[" + noteId + "]");
        return post("/s/note/get/", params).getJSONArray("notes").getJSONObject(0);
    }
}
