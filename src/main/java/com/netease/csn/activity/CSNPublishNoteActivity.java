package com.netease.csn.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.util.CSNImageHelper;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.BaiduLocationHelper;
import unnamed.DismissDialogListener;
import unnamed.ErrorReporter;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MainHandlerHolder;
import unnamed.NoteApi;
import unnamed.NotePublishHandler;
import unnamed.NotePublishRunnable;
import unnamed.NoteSelectDialogListener;
import unnamed.NoteTextCounterWatcher;

/**
 * Writes a note for the route in extra "intent_post_type" (nearby or hall): at most 120
 * characters, an optional image, anonymous or not. Success arrives as a PUBLISH note event and
 * closes the screen.
 */
public class CSNPublishNoteActivity extends CSNEventBusActivity implements View.OnClickListener {

    private static final String TAG = CSNPublishNoteActivity.class.getSimpleName();

    private CSNNote.CSNPostType postType;
    private EditText textEdit;
    private TextView counterView;
    private ImageView imageView;
    private CheckBox anonymousCheckBox;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_note);
        postType = (CSNNote.CSNPostType) getIntent().getSerializableExtra("intent_post_type");
        setTitle(postType == CSNNote.CSNPostType.HALL ? R.string.publish_title_hall : R.string.publish_title_nearby);
        textEdit = (EditText) findViewById(R.id.et_text);
        counterView = (TextView) findViewById(R.id.tv_counter);
        imageView = (ImageView) findViewById(R.id.iv_image);
        anonymousCheckBox = (CheckBox) findViewById(R.id.cb_anonymous);
        textEdit.addTextChangedListener(new NoteTextCounterWatcher(this));
        findViewById(R.id.bt_image).setOnClickListener(this);
        findViewById(R.id.bt_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_image:
                new AlertDialog.Builder(this).setItems(R.array.publish_image_source, new NoteSelectDialogListener(this))
                        .show();
                break;
            case R.id.bt_publish:
                String text = textEdit.getText().toString().trim();
                if (text.length() == 0 && imagePath == null) {
                    showMessage(R.string.publish_empty);
                } else if (text.length() > 120) {
                    showMessage(R.string.publish_too_long);
                } else {
                    v.setEnabled(false);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
                    // The dialog is dismissed when the PUBLISH event or its failure arrives.
                    LoadingDialog.show(this);
                    MainHandlerHolder.getHandler().post(new NotePublishRunnable(this));
                }
                break;
            default:
                break;
        }
    }

    private void showMessage(int message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.publish_ok, new DismissDialogListener(this)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited image comes back as a file uri.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            imagePath = data.getData().getPath();
            imageView.setVisibility(View.VISIBLE);
            CSNImageHelper.displayNoteImage(imagePath, imageView);
        }
    }

    public void onEventMainThread(CSNNoteEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED
                && event.eventType == CSNNoteEvent.CSNNoteEventType.PUBLISH) {
            LoadingDialog.dismissCurrent();
            finish();
        }
    }

    public void onEventMainThread(CSNHttpFailedEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        // The failure toast comes from the data sync service; the note stays for another try.
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED
                && event.eventType == CSNHttpFailedEvent.CSNHttpFailedEventType.NOTE_PUBLISH) {
            LoadingDialog.dismissCurrent();
            findViewById(R.id.bt_publish).setEnabled(true);
        }
    }

    public static TextView getCounterView(CSNPublishNoteActivity activity) {
        return activity.counterView;
    }

    /**
     * Image source list: 0 camera, 1 gallery; the picked image goes through the edit screen.
     */
    public static void handleDialogChoice(CSNPublishNoteActivity activity, int which) {
        CSNImageHelper.startImageActivity(activity, which == 0 ? CSNImageActivity.CSNImagePickupType.CAMERA
                : CSNImageActivity.CSNImagePickupType.GALLERY, CSNImageActivity.CSNImageEditType.EDIT);
    }

    public static void publishNote(CSNPublishNoteActivity activity) {
        CSNNote note = new CSNNote();
        note.setText(activity.textEdit.getText().toString().trim());
        note.setPostType(activity.postType);
        note.setAnomymous(activity.anonymousCheckBox.isChecked());
        note.setImagePath(activity.imagePath);
        RequestParams params = new RequestParams();
        params.put("text", note.getText());
        params.put("route", activity.postType.ordinal());
        params.put("anonymous", note.isAnomymous() ? 1 : 0);
        // Without a known location the server uses the user's last reported one.
        Location location = BaiduLocationHelper.getInstance().getLastLocation();
        if (location != null) {
            note.setLatitude(location.getLatitude());
            note.setLongitude(location.getLongitude());
            params.put("latitude", String.valueOf(location.getLatitude()));
            params.put("longitude", String.valueOf(location.getLongitude()));
        }
        if (activity.imagePath != null) {
            try {
                params.put("image", new File(activity.imagePath), "image/jpeg");
            } catch (FileNotFoundException e) {
                ErrorReporter.report(e);
            }
        }
        Logger.info(NoteApi.TAG, ">>>publish: ", params.toString());
        NoteApi.postRequest("/s/note/publish/", params, new NotePublishHandler(NoteApi.getInstance(), note));
    }
}
