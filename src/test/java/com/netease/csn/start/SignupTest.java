/*
 * Drives the sign-up screen under Robolectric, always reached from the welcome screen with the
 * guide marked as seen. The tests fill in the nickname, avatar and agreement and check what is
 * stored. They also check the toast for each missing field, the dialog for a refused nickname, the
 * gallery and camera avatar routes through the image and crop screens, and the agreement link.
 * Results between screens are passed by hand: the intent a screen started for result is read from
 * its shadow, the target is started with it, and its result is fed back with receiveResult.
 * MediaScanner answers for the media store in the camera test.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.activity.CSNImageActivity;
import com.netease.csn.activity.CSNImageCropActivity;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNServiceAgreementActivity;
import com.netease.csn.activity.CSNSignupActivity;
import com.netease.csn.activity.CSNWelcomeActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.view.HorizontalListView;
import com.netease.csn.view.crop.CSNImageCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppUtils;
import unnamed.DatabaseManager;
import unnamed.PrefHelper;

/** Job 3: sign up with a nickname, an avatar and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest extends StartTestSupport {

    /**
     * Setting the guide version to the running app version first makes the welcome screen skip the
     * guide, which newVersionShowsTheGuide in WelcomeTest shows it opens otherwise. The sign-up
     * screen is then started with the very intent the welcome screen sent, so its extras reach it.
     */
    private CSNSignupActivity signupFromWelcome() {
        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());
        start(CSNWelcomeActivity.class);
        return start(CSNSignupActivity.class, waitForStarted(CSNSignupActivity.class));
    }

    /**
     * Taps a list item by sending the touch to its parent, so the list's own touch handling picks
     * the item, instead of calling performClick on the child. getLeft and getTop are relative to
     * the parent, so a child at left 200 and 100 px wide is tapped at x = 250. The up follows the
     * down by 50 ms, a short tap.
     */
    private static void tap(View child) {
        View list = (View) child.getParent();
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Builds a touch event of count fingers on view. Finger ids run from 0 and all fingers sit on
     * the view's vertical middle: finger 0 lies apart px left of the centre and the others apart
     * px right of it. On a 400 px wide view, apart 20 puts the fingers at 180 and 220, 40 px
     * apart; apart 80 gives 120 and 280, 160 px apart.
     */
    private static MotionEvent fingers(long t, int action, View view, int count, float apart) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -apart : apart);
            coords[i].y = view.getHeight() / 2f;
        }
        // Down time and event time are both t; x and y precision are 1, and meta state, button
        // state, device, edge flags, source and flags are 0.
        return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Fills the two fields and presses sign-up. No avatar is chosen here, so callers choose one
     * first, or the avatar toast comes instead, as eachMissingFieldGivesItsToast shows.
     */
    private void submit(CSNSignupActivity signup, String nickname) {
        ((EditText) signup.findViewById(R.id.et_nickname)).setText(nickname);
        ((CheckBox) signup.findViewById(R.id.cb_agree)).setChecked(true);
        signup.findViewById(R.id.bt_singup).performClick();
    }

    @Test
    public void builtInAvatarSignupStoresTheUserAndOpensMain() {
        CSNSignupActivity signup = signupFromWelcome();
        HorizontalListView strip = (HorizontalListView) signup.findViewById(R.id.hlv_avatar_list);
        // The strip has laid out seven avatar views by the time setup returns.
        assertEquals(7, strip.getChildCount());
        tap(strip.getChildAt(2));
        // Runs the work the tap posted to the main thread before the selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(strip.getChildAt(2).findViewById(R.id.iv_avatar).isSelected());
        submit(signup, "小纸条");

        // Polls, running the services the app starts, until the main screen is started; by then
        // the sign-up screen is finishing.
        waitForStarted(CSNMainActivity.class);
        assertTrue(signup.isFinishing());
        CSNUser user = DatabaseManager.getUser(PrefHelper.getAccountId());
        assertEquals("小纸条", user.getNickName());
        // The third view, index 2, is stored as d_3.
        assertEquals("d_3", user.getAvatarPath());
        assertTrue(AppUtils.isUserLoggedIn());
        assertTrue(CSNApplication.getInstance().loggedIn);
        // A new user has nothing to recover.
        assertTrue(PrefHelper.isDataRecoveryFinished());
    }

    @Test
    public void eachMissingFieldGivesItsToast() {
        CSNSignupActivity signup = signupFromWelcome();
        // Each press has one field more filled than the last, so the toasts come in the order
        // nickname, avatar, agreement.
        signup.findViewById(R.id.bt_singup).performClick();
        waitFor(() -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) signup.findViewById(R.id.et_nickname)).setText("某人");
        signup.findViewById(R.id.bt_singup).performClick();
        waitFor(() -> "请选择头像".equals(ShadowToast.getTextOfLatestToast()));
        tap(((HorizontalListView) signup.findViewById(R.id.hlv_avatar_list)).getChildAt(0));
        signup.findViewById(R.id.bt_singup).performClick();
        waitFor(() -> "请先同意服务协议".equals(ShadowToast.getTextOfLatestToast()));
        // With all three presses refused, no account id was saved, so the getter gives -1.
        assertEquals(-1, PrefHelper.getAccountId());
    }

    @Test
    public void illegalNicknameDialogClearsTheField() {
        CSNSignupActivity signup = signupFromWelcome();
        tap(((HorizontalListView) signup.findViewById(R.id.hlv_avatar_list)).getChildAt(0));
        // An avatar is chosen first, so the nickname is the only thing left to refuse.
        submit(signup, "admin");
        // The loading dialog is an AlertDialog too: wait for the one that follows it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("昵称含有不允许的内容，请换一个", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Confirming the dialog empties the nickname field once the posted work has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) signup.findViewById(R.id.et_nickname)).getText().toString());
    }

    @Test
    public void galleryPhotoIsCroppedAndUploaded() throws Exception {
        CSNSignupActivity signup = signupFromWelcome();
        // Signup starts the image screen for result, and the image screen in turn starts the
        // system picker with ACTION_GET_CONTENT; each intent is taken from the starting screen's
        // shadow.
        signup.findViewById(R.id.bt_gallery).performClick();
        Intent pick = shadowOf(signup).getNextStartedActivityForResult().intent;
        CSNImageActivity image = start(CSNImageActivity.class, pick);
        Intent gallery = shadowOf(image).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        // Once the gallery's answer arrives, the image screen starts the crop screen for result.
        pickFromGallery(image, gallery, 400, 300);
        Intent cropIntent = shadowOf(image).getNextStartedActivityForResult().intent;
        CSNImageCropActivity crop = start(CSNImageCropActivity.class, cropIntent);
        // setup does not give the window focus, so the crop screen's focus callback is called
        // directly before its view is used.
        crop.onWindowFocusChanged(true);
        CSNImageCropView shown = (CSNImageCropView) crop.findViewById(R.id.ci_image);
        // Two fingers on the view's middle, spread from 40 to 160 px apart: a fourfold zoom.
        long t = SystemClock.uptimeMillis();
        shown.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, shown, 1, 20));
        // ACTION_POINTER_DOWN with index 1 shifted by ACTION_POINTER_INDEX_SHIFT marks the second
        // finger landing; the move then spreads both fingers, and the pointer-up and up lift them
        // in reverse order.
        shown.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, shown, 2, 20));
        shown.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, shown, 2, 80));
        shown.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, shown, 2, 80));
        // The last finger lifts alone, as pointer 0, 80 px left of the centre.
        shown.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, shown, 1, 80));
        // The screen shows the picture as it is cropped.
        assertEquals(shown.getCropMatrix(), shown.getImageMatrix());
        crop.findViewById(R.id.bt_use).performClick();
        // The crop screen's result is read from its shadow; it was set when use was pressed.
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // The crop result goes back to the image screen under the intent it started, after which
        // the image screen has finished; its own result is then handed on to signup the same way.
        shadowOf(image).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        assertTrue(image.isFinishing());
        shadowOf(signup).receiveResult(pick, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        // Before submit, the avatar is the local file the crop wrote.
        String path = CSNSignupActivity.getUser(signup).getAvatarPath();
        // Zoomed in, the picture covers the square crop box, so the avatar is that square.
        Bitmap avatar = BitmapFactory.decodeFile(path);
        assertEquals(avatar.getWidth(), avatar.getHeight());

        submit(signup, "拍照的人");
        waitForStarted(CSNMainActivity.class);
        // After sign-up the saved avatar is no longer that file but an image link on the server,
        // so the file was uploaded.
        assertTrue(DatabaseManager.getUser(PrefHelper.getAccountId()).getAvatarPath().startsWith("http://127.0.0.1:8080/img/"));
    }

    /** The device's media store as far as the camera intent asks it: a scanned file keeps its uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true reports the provider as loaded; the other methods do nothing and return
         * null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoIsCroppedAfterTheScreenIsRecreated() {
        // Registers MediaScanner under the media store's authority, so calls the app makes to the
        // media store reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        CSNSignupActivity signup = signupFromWelcome();
        signup.findViewById(R.id.bt_camera).performClick();
        Intent pick = shadowOf(signup).getNextStartedActivityForResult().intent;
        // Built with its own controller rather than start(), because the test needs the controller
        // to recreate the screen.
        ActivityController<CSNImageActivity> controller = Robolectric.buildActivity(CSNImageActivity.class, pick).setup();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The screen is recreated while the camera app is open.
        CSNImageActivity image = controller.recreate().get();
        // The camera answers OK with no data, so the photo's uri can only come from what the
        // screen kept across recreation.
        shadowOf(image).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(image).getNextStartedActivityForResult().intent;
        // The crop screen is handed the very uri that was given to the camera as EXTRA_OUTPUT.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void agreementLinkOpensTheAgreement() {
        CSNSignupActivity signup = signupFromWelcome();
        // The agreement link starts its screen with a plain start, not for result.
        signup.findViewById(R.id.tv_agreement).performClick();
        Intent intent = shadowOf(signup).getNextStartedActivity();
        assertEquals(CSNServiceAgreementActivity.class.getName(), intent.getComponent().getClassName());
        CSNServiceAgreementActivity agreement = start(CSNServiceAgreementActivity.class, intent);
        assertTrue(agreement.getSupportActionBar().isShowing());
        // Pressing the action bar's home item finishes the agreement screen.
        shadowOf(agreement).clickMenuItem(android.R.id.home);
        assertTrue(agreement.isFinishing());
    }
}
