/*
 * Covers the other settings section: clearing the image memory cache and the stored conversations
 * after confirming, sending feedback, and showing the FAQ. It also covers opening the market to
 * rate the app and offering a newer version. Each test signs up a fresh user and builds the
 * settings activity, then works its rows through SettingsApp. Results are read from the latest
 * toast or from the stores the rows act on.
 */
package com.netease.csn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.activity.CSNSettingsActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.entity.CSNUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.DatabaseManager;
import unnamed.PrefHelper;
import unnamed.SystemManager;
import unnamed.SystemVersionHandler;

@RunWith(RobolectricTestRunner.class)
public class SettingsOtherTest extends TestSupport {

    /**
     * Set by open, which every test calls first.
     */
    private CSNSettingsActivity activity;

    private void open(String nickname) {
        signUpApp(nickname);
        activity = Robolectric.buildActivity(CSNSettingsActivity.class).setup().get();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the row, presses the positive button of the confirm dialog it opened, and drains the
     * looper so the action and its toast complete.
     */
    private void confirm(int rowId) {
        SettingsApp.tap(activity, rowId, false);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearsTheImageCache() {
        open("缓存测试");
        // A 4 by 4 bitmap is stored under a known key, so the clear is proven by that key being
        // gone.
        ImageLoader.getInstance().getMemoryCache().put("test", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        confirm(R.id.pre_other_clear_cach);
        assertEquals(activity.getString(R.string.settings_clear_cache_succeed), toast());
        assertNull(ImageLoader.getInstance().getMemoryCache().get("test"));
    }

    @Test
    public void clearsAllConversationsAfterConfirming() {
        open("私信清除");
        // Stores a conversation with user 4242; after the clear, the stored list must be empty.
        DatabaseManager.saveSession(new CSNSession(new CSNUser(4242)));
        confirm(R.id.pre_other_clear_session);
        assertEquals(activity.getString(R.string.settings_clear_sessions_succeed), toast());
        assertTrue(DatabaseManager.getSessions().isEmpty());
    }

    @Test
    public void sendsFeedbackAndRefusesAnEmptyOne() {
        open("反馈测试");
        SettingsApp.tap(activity, R.id.pre_other_suggestion, false);
        // Submitting with both fields empty must be refused with the empty-input toast.
        shadowOf(activity).clickMenuItem(R.id.menu_submit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.settings_suggestion_error_empty), toast());
        ((EditText) activity.findViewById(R.id.et_contact)).setText("test@example.com");
        ((EditText) activity.findViewById(R.id.et_content)).setText("很好用");
        shadowOf(activity).clickMenuItem(R.id.menu_submit);
        waitFor(() -> activity.getString(R.string.toast_feedback_succeed).equals(toast()));
        // After a successful send, the main settings fragment must be showing again.
        assertFalse(activity.fragment.isHidden());
    }

    @Test
    public void showsTheFaqFromTheServerAndOpensAnAnswer() {
        open("问题测试");
        SettingsApp.tap(activity, R.id.pre_other_qa, false);
        ListView list = (ListView) activity.findViewById(R.id.lv_faq);
        // Six entries are expected from the server, and they must also be saved to the database
        // with an update time above zero.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals(6, DatabaseManager.getFaqs().size());
        assertTrue(PrefHelper.getQaUpdateTime() > 0);
        // Only the clicked entry at position 1 shows its answer, while row 0 stays closed.
        list.performItemClick(null, 1, 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_answer).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_answer).getVisibility());
        // Back returns to the main settings screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.fragment.isHidden());
        // Back drops the FAQ list from the screen, so looking up lv_faq returns null.
        assertNull(activity.findViewById(R.id.lv_faq));
    }

    @Test
    public void ratingOpensTheMarketAppOnlyWhereThereIsOne() {
        open("评分测试");
        // With checkActivities on, starting an intent that no app resolves starts nothing, so the
        // first tap leaves no started activity.
        shadowOf(CSNApplication.getInstance()).checkActivities(true);
        SettingsApp.tap(activity, R.id.pre_other_score, false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.packageName = app.activityInfo.applicationInfo.packageName = "market";
        app.activityInfo.name = "market.Details";
        // Registers a market app for the details intent of this package, so the second tap must
        // start an intent with exactly that URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, app);
        SettingsApp.tap(activity, R.id.pre_other_score, false);
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void showsTheVersionAndOpensANewerOne() {
        open("版本测试");
        assertEquals(AppUtils.getAppVersionName(), SettingsApp.text(activity, R.id.pre_other_version, R.id.tv_content));
        // The property is set only around the check and cleared in finally so it cannot leak into
        // other tests; while it is set, the version row is expected to switch to the new-version
        // text.
        System.setProperty("csnserver.version.name", "9.9");
        try {
            // The version check the main screen sends at start.
            RequestParams params = new RequestParams();
            params.put("version", AppUtils.getAppVersionName());
            // The reply goes through a SystemVersionHandler on the SystemManager instance, which
            // is expected to update the settings row.
            SystemManager.postRequest("/s/system/version/", params, new SystemVersionHandler(SystemManager.getInstance()));
            waitFor(() -> activity.getString(R.string.settings_new_ver)
                    .equals(SettingsApp.text(activity, R.id.pre_other_version, R.id.tv_content)));
        } finally {
            System.clearProperty("csnserver.version.name");
        }
        confirm(R.id.pre_other_version);
        // Confirming the version row starts a view intent for the download, read here from the
        // application shadow rather than the activity's.
        Intent opened = shadowOf(CSNApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:8080/download/latest.apk", opened.getDataString());
    }
}
