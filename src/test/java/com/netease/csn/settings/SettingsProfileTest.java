/*
 * Checks the profile rows of the settings screen against a running server: the nickname, a
 * built-in avatar and an avatar from a photo. Each test signs up a user, opens the settings
 * activity, edits in the editor that replaces the list, submits with the menu item and waits until
 * the settings fragment shows again. Results are checked in three places: the row on screen, the
 * current user held by CSNApplication, and the user record read back from the server by
 * serverUser.
 */
package com.netease.csn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNImageActivity;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.app.CSNApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest extends TestSupport {

    private CSNSettingsActivity open() {
        return Robolectric.buildActivity(CSNSettingsActivity.class).setup().get();
    }

    /**
     * Posts the current user's id to the find-user endpoint and returns its user object, so
     * assertions see what the server stored rather than the client's copy.
     */
    private static JSONObject serverUser() throws Exception {
        RequestParams params = new RequestParams();
        params.put("userId", CSNApplication.getInstance().getCurrentUser().getUserId());
        return post("/s/account/find-user/", params).getJSONObject("user");
    }

    @Test
    public void changesTheNicknameAndRefusesAnEmptyOne() throws Exception {
        signUpApp("旧昵称");
        CSNSettingsActivity activity = open();
        assertEquals("旧昵称", SettingsApp.text(activity, R.id.pre_nickname, R.id.tv_content));

        // Opening the editor hides the settings fragment, which is why the later waits test for it
        // to be visible again.
        SettingsApp.tap(activity, R.id.pre_nickname, false);
        assertTrue(activity.fragment.isHidden());
        EditText edit = (EditText) activity.findViewById(R.id.et_nickname);
        assertEquals("旧昵称", edit.getText().toString());
        activity.findViewById(R.id.bt_clear).performClick();
        assertEquals("", edit.getText().toString());
        // An empty nickname is refused with a toast; idle runs the posted toast before its text is
        // read.
        shadowOf(activity).clickMenuItem(R.id.menu_submit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_signup_nickname_empty), ShadowToast.getTextOfLatestToast());

        edit.setText("新昵称");
        shadowOf(activity).clickMenuItem(R.id.menu_submit);
        // The save is a network round trip, so the test polls until the editor closes instead of
        // asserting at once.
        waitFor(() -> !activity.fragment.isHidden());
        assertEquals("新昵称", SettingsApp.text(activity, R.id.pre_nickname, R.id.tv_content));
        assertEquals("新昵称", CSNApplication.getInstance().getCurrentUser().getNickName());
        assertEquals("新昵称", serverUser().getString("nickName"));
    }

    @Test
    public void changesTheAvatarToABuiltInOne() throws Exception {
        signUpApp("头像测试");
        CSNSettingsActivity activity = open();
        SettingsApp.tap(activity, R.id.pre_avatar, false);
        AdapterView<?> strip = (AdapterView<?>) activity.findViewById(R.id.hlv_avatar_list);
        // The click at index 4 is expected to select d_5 and draw common_avatar_5, one past the
        // index.
        strip.performItemClick(null, 4, 4);
        shadowOf(activity).clickMenuItem(R.id.menu_submit);
        waitFor(() -> !activity.fragment.isHidden());
        assertEquals("d_5", CSNApplication.getInstance().getCurrentUser().getAvatarPath());
        assertEquals("d_5", serverUser().getString("avatar"));
        ImageView rowAvatar = (ImageView) activity.findViewById(R.id.pre_avatar).findViewById(R.id.civ_avatar);
        assertEquals(R.drawable.common_avatar_5, shadowOf(rowAvatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changesTheAvatarToAPhoto() throws Exception {
        signUpApp("照片头像");
        CSNSettingsActivity activity = open();
        SettingsApp.tap(activity, R.id.pre_avatar, false);
        activity.findViewById(R.id.bt_gallery).performClick();
        // The gallery button starts CSNImageActivity for a result; the intent is kept so the
        // result goes back to that same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CSNImageActivity.class.getName(), pick.getComponent().getClassName());
        // What the crop screen hands back: a saved photo.
        File photo = new File(activity.getFilesDir(), "crop.jpg");
        // Only the upload and the path that comes back are checked, so four bytes of file content
        // are enough.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(activity).clickMenuItem(R.id.menu_submit);
        waitFor(() -> !activity.fragment.isHidden());
        String avatar = serverUser().getString("avatar");
        // The server stores an image URL as the avatar, and the client keeps that same URL as its
        // avatar path.
        assertTrue(avatar.startsWith("http://127.0.0.1:8080/img/"));
        assertEquals(avatar, CSNApplication.getInstance().getCurrentUser().getAvatarPath());
    }
}
