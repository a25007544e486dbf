/*
 * Drives the startup guide: four image pages in a ViewPager with a row of dot indicators, and the
 * last page holds a start button and a progress bar. enterApp picks one of three paths: it logs
 * the user in and opens the main screen, or it logs in and fires three feed requests while
 * recovering data, or it asks DataManager to find the user. Event-bus handlers run on the main
 * thread and act only on STORED events. A find-me result leads to signup or login. Recovery
 * outcome events count pendingCount down to zero, and then checkRecoveryResult either offers a
 * retry or marks recovery finished and opens the main screen.
 */
package com.netease.csn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.netease.csn.R;
import com.netease.csn.adapter.CSNPagerAdapter;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.event.CSNOtherEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePageIndicatorListener;
import unnamed.GuideStartClickListener;
import unnamed.DataRecoverRetryListener;
import unnamed.ExitAppListener;
import unnamed.DataSyncDialogListener;
import unnamed.ExitDialogListener;
import unnamed.SdkCompatHelper;
import unnamed.PrefHelper;
import unnamed.LoadingDialog;
import unnamed.DataManager;
import unnamed.MyFeedApi;
import unnamed.Logger;
import unnamed.AppUtils;
import unnamed.AlertDialogContentView;

/**
 * Guide pager shown at startup. When CSNApplication.recoveringData is set, it also waits for three
 * data recovery results before it leaves for the main screen.
 */
public class CSNGuideActivity extends CSNEventBusActivity {
    private static final String TAG = CSNGuideActivity.class.getSimpleName();

    /**
     * One inflated guide_item view per entry of guideImages, in the same order; this list is
     * handed to the pager adapter.
     */
    private List<View> pageViews;
    private Button guideButton;
    private ProgressBar progressBar;
    private LinearLayout dotsLayout;
    // 尚未完成的数据重启恢复请求计数器.
    private int pendingCount;
    /**
     * Drawable ids of the guide pages. The array length sets the number of pages and dots (four),
     * and the last entry marks the page that gets the start button.
     */
    private final int[] guideImages = new int[] {
        R.drawable.guide_image_01, R.drawable.guide_image_02, R.drawable.guide_image_03,
        R.drawable.guide_image_04 };

    /**
     * Set when any recovery request in the current round reports a failure; checkRecoveryResult
     * reads and clears it once pendingCount reaches zero.
     */
    private boolean dataRecoverFailed;

    /**
     * These static accessors hand the private views to code that holds only the activity
     * reference.
     */
    public static LinearLayout getDotsLayout(final CSNGuideActivity activity) {
        return activity.dotsLayout;
    }

    public static Button getGuideButton(final CSNGuideActivity activity) {
        return activity.guideButton;
    }

    public static ProgressBar getProgressBar(final CSNGuideActivity activity) {
        return activity.progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matches the three MyFeedApi requests that enterApp sends while recovering; the event
        // handlers below count it down.
        this.pendingCount = 3;

        setContentView(R.layout.guide);

        SdkCompatHelper.getInstance().enable();

        final ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        this.dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);

        this.pageViews = new ArrayList<View>();

        // Builds one page per image. Each view is inflated without a parent, and the view just
        // appended is fetched back at index size-1 to set its image.
        for (final int id : this.guideImages) {
            this.pageViews.add(LayoutInflater.from(this.getApplicationContext()).inflate(
                R.layout.guide_item, null));
            final View view = this.pageViews.get(this.pageViews.size() - 1);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iguide_img);
            imageView.setImageResource(id);

            // The page whose image equals the last array entry receives the visible start button
            // and the progress bar; with four distinct ids that is the fourth page.
            if (id == this.guideImages[this.guideImages.length - 1]) {
                this.guideButton = (Button) view.findViewById(R.id.guide_btn);
                this.progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
                this.guideButton.setVisibility(View.VISIBLE);
                this.guideButton.setOnClickListener(new GuideStartClickListener(CSNGuideActivity.this));
            }
        }

        // Adds one dot per page, so dot index i matches pager position i.
        this.addDots(this.guideImages.length);

        viewPager.setAdapter(new CSNPagerAdapter(this.pageViews));
        // Page changes go to a listener built with this activity, which can reach the dots through
        // getDotsLayout.
        viewPager.setOnPageChangeListener(new GuidePageIndicatorListener(CSNGuideActivity.this));

    }

    /**
     * 添加引导页原点小方块
     */
    private void addDots(final int size) {
        // Needs size of at least one, because child 0 is selected after the loop; dots are
        // appended after any children the layout already has.
        for (int i = 0; i < size; i++) {
            this.dotsLayout.addView(LayoutInflater.from(this.getApplicationContext()).inflate(
                R.layout.guide_dot, null));
        }
        this.dotsLayout.getChildAt(0).setSelected(true); // 默认选中第一个小方块

    }

    /**
     * The recovery dialog is keyed by the activity's hash code, so navigateToMain and
     * checkRecoveryResult can dismiss it. The method then branches three ways. A logged-in user
     * with recovery pending sends the three feed requests and waits for their events. A logged-in
     * user without recovery goes straight to the main screen. Without a logged-in user it calls
     * findMe.
     */
    public static void enterApp(final CSNGuideActivity activity) {
        if (CSNApplication.recoveringData) {
            // 显示数据重启恢复中进度条.
            LoadingDialog.showRecovering(activity, activity.hashCode());
        }

        if (AppUtils.isUserLoggedIn()) {
            // The current user (the stored record, or without one a new user) is completed with
            // the login name and password kept in preferences before login.
            final CSNUser user = CSNApplication.getInstance().getCurrentUser();
            user.setLoginName(PrefHelper.getUserLoginName());
            user.setPassword(PrefHelper.getUserLoginPassword());

            DataManager.getInstance().login(user);

            if (CSNApplication.recoveringData) {
                // 获取用户数据.
                MyFeedApi.getInstance().getPublished();
                MyFeedApi.getInstance().getRenoted();
                MyFeedApi.getInstance().getCommented();
            } else {
                activity.navigateToMain();
            }
        } else {
            // No navigation happens here; the activity stays open until an event handler below
            // moves on.
            DataManager.getInstance().findMe();
        }
    }

    /**
     * Dismisses any dialog shown under this activity's hash code, stores the current app version
     * name as the guide version, opens CSNMainActivity, sets startupDone and finishes the guide.
     */
    private void navigateToMain() {
        LoadingDialog.dismissByKey(this.hashCode());

        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());

        final Intent intent = new Intent(this.getApplicationContext(), CSNMainActivity.class);
        this.startActivity(intent);
        CSNApplication.getInstance().startupDone = true;
        finish();
    }

    /**
     * Called only when pendingCount reaches zero. Example: a note GET success (3→2), a NOTE_GET
     * failure (2→1, flag set) and a SYNC_NOTE_TYPE_COUNT_DECREASE (1→0) arrive here with the flag
     * set, so the retry dialog is shown. Three successes mark recovery finished and open the main
     * screen.
     */
    private void checkRecoveryResult() {

        LoadingDialog.dismissByKey(this.hashCode());

        // 判断是否数据重启恢复完成, 并且检测是否有failed类型.
        if (this.dataRecoverFailed) {
            // Cleared before the dialog so that a retried round starts with no failure recorded.
            this.dataRecoverFailed = false;
            // The retry sends the three requests again, so the count starts over.
            this.pendingCount = 3;

            final AlertDialogContentView contentView = new AlertDialogContentView(this);
            contentView.setMessage(R.string.guide_data_recover_failed);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            // The retry and exit actions are handled by listener objects that are given this
            // activity.
            builder.setPositiveButton(R.string.retry, new DataRecoverRetryListener(CSNGuideActivity.this));
            builder.setNegativeButton(R.string.try_next_time, new ExitAppListener(CSNGuideActivity.this));
            builder.setView(contentView);
            builder.create().show();
            // Shows the start button again and hides the progress bar, so the guide page is usable
            // while the dialog decides what happens next.
            this.guideButton.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        } else {
            // 设置数据重启恢复完成flag.
            PrefHelper.markDataRecoveryFinished();
            this.navigateToMain();
        }
    }

    /**
     * 根据 CSNAccountEvent 内容执行对应操作
     */
    public void onEventMainThread(final CSNAccountEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        // Events with any other status are ignored; every handler in this class applies the same
        // filter.
        if (e.getStatus() == CSNEvent.CSNEventStatus.STORED) {

            switch (e.eventType) {
                case FIND_ME:
                    // A null user from find-me means no account: the guide version is still saved,
                    // and the user is sent to signup instead of the main screen. A found user is
                    // logged in, and this handler does not navigate after that.
                    if ((e.user == null)) {
                        PrefHelper.setGuideVersion(AppUtils
                            .getAppVersionName());
                        final Intent intent = new Intent(this.getApplicationContext(),
                            CSNSignupActivity.class);
                        this.startActivity(intent);
                        finish();
                    } else {
                        DataManager.getInstance().login(e.user);
                    }

                default:
                    break;
            }
        }

    }

    /**
     * Handles failures of the find-me lookup and failures of note fetches during recovery; other
     * failure types fall to default and are ignored.
     */
    public void onEventMainThread(final CSNHttpFailedEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEvent.CSNEventStatus.STORED) {

            switch (e.eventType) {
                case ACCOUNT_FIND_ME:
                    // Dismisses the dialog keyed by this activity and shows a dialog whose
                    // positive and negative buttons go to listeners holding this activity. It then
                    // puts the start button back in place of the progress bar.
                    LoadingDialog.dismissByKey(this.hashCode());

                    final AlertDialogContentView contentView = new AlertDialogContentView(this);
                    contentView.setMessage(R.string.guide_find_me_failed);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(null);
                    builder.setPositiveButton(R.string.retry, new DataSyncDialogListener(
                        CSNGuideActivity.this));
                    builder.setNegativeButton(R.string.try_next_time, new ExitDialogListener(
                        CSNGuideActivity.this));
                    builder.setView(contentView);
                    builder.create().show();
                    this.guideButton.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.GONE);
                    break;

                // A failed note fetch still counts as one finished recovery request, so
                // pendingCount reaches zero even when some requests fail; the flag then makes
                // checkRecoveryResult offer a retry. Outside recovery this failure is ignored
                // here.
                case NOTE_GET:
                    // 如果有数据重启恢复!!!
                    if (CSNApplication.recoveringData) {
                        // fail时再检查数据重启恢复计数器.
                        this.pendingCount -= 1;

                        // 说明有数据重启恢复有fail类型.
                        this.dataRecoverFailed = true;

                        // 如果数据重启恢复基本数据完成.
                        if (this.pendingCount == 0) {
                            this.checkRecoveryResult();
                        }
                    }

                default:
                    break;
            }
        }
    }

    /**
     * A stored note GET result during recovery counts as one successful recovery request.
     */
    public void onEventMainThread(final CSNNoteEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEvent.CSNEventStatus.STORED) {

            switch (e.eventType) {

                case GET:
                    // 如果有数据重启恢复!!!
                    if (CSNApplication.recoveringData) {
                        this.pendingCount -= 1;
                        // 检查数据重启恢复计数器.
                        if (this.pendingCount == 0) {
                            this.checkRecoveryResult();
                        }
                    }

                default:
                    break;
            }
        }
    }

    /**
     * A stored SYNC_NOTE_TYPE_COUNT_DECREASE event during recovery counts down the same
     * pendingCount as the note success and failure paths.
     */
    public void onEventMainThread(final CSNOtherEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEvent.CSNEventStatus.STORED) {

            switch (e.eventType) {
                case SYNC_NOTE_TYPE_COUNT_DECREASE:
                    // 如果有数据重启恢复!!!
                    if (CSNApplication.recoveringData) {
                        this.pendingCount -= 1;
                        // 检查数据重启恢复计数器.
                        if (this.pendingCount == 0) {
                            this.checkRecoveryResult();
                        }
                    }

                default:
                    break;
            }
        }
    }
}
