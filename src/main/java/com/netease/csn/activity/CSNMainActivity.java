package com.netease.csn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNSystemEvent;
import com.netease.csn.fragment.CSNIMFragment;
import com.netease.csn.fragment.CSNMineFragment;
import com.netease.csn.fragment.CSNNoteBoxFragment;
import com.netease.csn.fragment.CSNNoteTopFragment;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogContentView;
import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.UpdateNowListener;
import unnamed.ForcedUpdateListener;
import unnamed.Logger;
import unnamed.UpdateLaterListener;
import unnamed.MainExitDialogListener;
import unnamed.NewbieGuideShowListener;
import unnamed.PrefHelper;
import unnamed.PublishChoiceDialog;
import unnamed.SystemManager;
import unnamed.SystemVersionHandler;

/**
 * The main screen: four tabs in one container, switched with hide/show (0 note box, 1 top lists,
 * 2 mine, 3 messages), the publish button and the new-version prompt. The tab to open comes in
 * extra "intent_tab_id", also on a new intent.
 */
public class CSNMainActivity extends CSNEventBusActivity implements View.OnClickListener,
        PublishChoiceDialog.Callback {

    private static final String TAG = CSNMainActivity.class.getSimpleName();

    private static final String[] TAB_TAGS = { "tab.notebox", "tab.top", "tab.mine", "tab.im" };
    private static final int[] TAB_VIEW_IDS = { R.id.tv_tab_notebox, R.id.tv_tab_top, R.id.tv_tab_mine,
            R.id.tv_tab_im };

    /** Count of new cards in the note box, kept by CSNNoteBoxFragment. */
    public TextView newCountView;

    private final Fragment[] fragments = new Fragment[TAB_TAGS.length];
    private final View[] tabViews = new View[TAB_TAGS.length];
    private int currentTab = -1;
    private AlertDialog versionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Assigned before the fragments attach: the note box sets it from onActivityCreated.
        newCountView = (TextView) findViewById(R.id.tv_new_count);
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            tabViews[i] = findViewById(TAB_VIEW_IDS[i]);
            tabViews[i].setOnClickListener(this);
        }
        findViewById(R.id.bt_publish).setOnClickListener(this);

        int tab = getIntent().getIntExtra("intent_tab_id", 0);
        // After recreation the fragment manager has restored the tabs under their tags.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAB_TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = createTab(i);
                transaction.add(R.id.fl_main_container, fragments[i], TAB_TAGS[i]);
            }
            if (i == tab) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
        selectTabView(tab);

        // 检查新版本
        RequestParams params = new RequestParams();
        params.put("version", AppUtils.getAppVersionName());
        Logger.info(SystemManager.TAG, ">>>version: ", params.toString());
        SystemManager.postRequest("/s/system/version/", params, new SystemVersionHandler(SystemManager.getInstance()));
    }

    private static Fragment createTab(int tab) {
        switch (tab) {
            case 1:
                return new CSNNoteTopFragment();
            case 2:
                return new CSNMineFragment();
            case 3:
                return new CSNIMFragment();
            default:
                return new CSNNoteBoxFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(intent.getIntExtra("intent_tab_id", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set at start when a password is in use, and after more than ten minutes in background.
        if (CSNApplication.lockPending && PrefHelper.isUsePassword()) {
            startActivity(new Intent(this, CSNPasswordActivity.class));
        }
        showVersionDialog();
    }

    public final void showTab(int tab) {
        if (tab < 0 || tab >= TAB_TAGS.length || tab == currentTab) {
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(fragments[currentTab]).show(fragments[tab]).commit();
        selectTabView(tab);
    }

    private void selectTabView(int tab) {
        currentTab = tab;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
        // Every tab builds its own action bar menu.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_publish:
                PublishChoiceDialog dialog = new PublishChoiceDialog(this);
                dialog.setOnShowListener(new NewbieGuideShowListener(this));
                dialog.show();
                break;
            default:
                for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
                    if (v.getId() == TAB_VIEW_IDS[i]) {
                        showTab(i);
                    }
                }
                break;
        }
    }

    @Override
    public void onPublishNearby() {
        startPublish(CSNNote.CSNPostType.NEARBY);
    }

    @Override
    public void onPublishHall() {
        startPublish(CSNNote.CSNPostType.HALL);
    }

    private void startPublish(CSNNote.CSNPostType postType) {
        Intent intent = new Intent(this, CSNPublishNoteActivity.class);
        intent.putExtra("intent_post_type", postType);
        startActivity(intent);
    }

    public void onEventMainThread(CSNSystemEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED
                && event.eventType == CSNSystemEvent.CSNSystemEventType.VERSION) {
            showVersionDialog();
        }
    }

    /**
     * Shows the update dialog when a newer version is stored and "later" was not chosen since it
     * became known. A forced update offers only updating or leaving the app.
     */
    private void showVersionDialog() {
        if (versionDialog != null || PrefHelper.getNewVersion().equals(AppUtils.getAppVersionName())
                || PrefHelper.getVersionLastShow() != 0) {
            return;
        }
        try {
            JSONObject detail = new JSONObject(PrefHelper.getVersionDetail());
            String url = detail.getString("url");
            boolean force = detail.optInt("force", 0) == 1;
            AlertDialogContentView contentView = new AlertDialogContentView(this);
            contentView.setMessage(detail.optString("description"));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.main_new_version, detail.getString("version")));
            builder.setView(contentView);
            if (force) {
                builder.setPositiveButton(R.string.main_update_now, new ForcedUpdateListener(this, this, url));
                builder.setNegativeButton(R.string.main_exit, new MainExitDialogListener(this));
            } else {
                builder.setPositiveButton(R.string.main_update_now, new UpdateNowListener(this, this, url));
                builder.setNegativeButton(R.string.main_update_later, new UpdateLaterListener(this));
            }
            // closed only by its buttons, which report it closed
            builder.setCancelable(false);
            versionDialog = builder.create();
            versionDialog.show();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Called by the update dialog's buttons before it is dismissed.
     */
    public static void onDialogClosed(CSNMainActivity activity) {
        activity.versionDialog = null;
    }
}
