/*
 * Collects a nickname, an avatar and agreement to the service terms, then posts a signup request.
 * The avatar is either picked from a built-in horizontal list or taken by camera or gallery with
 * cropping, and the crop result comes back through onActivityResult. The request goes through
 * DataManager with SignupResponseHandler, and its outcome returns as bus events. A stored SIGNUP
 * account event opens the main screen and finishes this activity, and a failed signup with error
 * number 5004 shows an illegal-nickname dialog. The static getters let helper classes reach the
 * user, the avatar view and the nickname field.
 */
package com.netease.csn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.util.CSNImageHelper;
import com.netease.csn.view.CSNCircleImageView;
import com.netease.csn.view.HorizontalListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import unnamed.AlertDialogContentView;
import unnamed.AvatarItemClickListener;
import unnamed.DataManager;
import unnamed.DefaultAvatarAdapter;
import unnamed.ErrorReporter;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ResourceLists;
import unnamed.SignupFieldResetListener;
import unnamed.SignupResponseHandler;
import unnamed.ToastHelper;

public class CSNSignupActivity extends CSNEventBusActivity implements View.OnClickListener {

    private static final String TAG = CSNSignupActivity.class.getSimpleName();

    private DataManager accountController;
    /**
     * The application's current user, shared rather than copied. The chosen avatar path and the
     * nickname are written straight into it, and a null avatar path means no avatar has been
     * chosen yet.
     */
    private CSNUser user;
    private CSNCircleImageView avatarView;
    private EditText nicknameEdit;
    private CheckBox agreeCheckBox;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        avatarView = (CSNCircleImageView) findViewById(R.id.iv_avatar);
        // The built-in avatar list backs the horizontal picker. Tapping an item is handled by
        // AvatarItemClickListener, which receives this activity and the adapter.
        final DefaultAvatarAdapter adapter = new DefaultAvatarAdapter(this, Arrays.asList(ResourceLists.AVATARS));
        final HorizontalListView listView = (HorizontalListView) findViewById(R.id.hlv_avatar_list);
        listView.setAdapter(adapter);
        // The listener can reach the user and the avatar view through the static getters at the
        // end of this class.
        listView.setOnItemClickListener(new AvatarItemClickListener(this, adapter));
        findViewById(R.id.bt_camera).setOnClickListener(this);
        findViewById(R.id.bt_gallery).setOnClickListener(this);
        findViewById(R.id.bt_singup).setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        accountController = DataManager.getInstance();
        user = CSNApplication.getInstance().getCurrentUser();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_camera:
                startImagePick(CSNImageActivity.CSNImagePickupType.CAMERA);
                break;
            case R.id.bt_gallery:
                startImagePick(CSNImageActivity.CSNImagePickupType.GALLERY);
                break;
            case R.id.bt_singup:
                boolean checkPass = true;
                // The checks run in order and only the first failure is reported. For example, a
                // nickname of "  " trims to "" and shows the empty-nickname toast even if no
                // avatar has been chosen.
                if (nicknameEdit.getText().toString().trim().equals("")) {
                    ToastHelper.showToast(R.string.toast_signup_nickname_empty);
                    checkPass = false;
                } else if (user.getAvatarPath() == null) {
                    ToastHelper.showToast(R.string.toast_signup_avatar_empty);
                    checkPass = false;
                } else if (!agreeCheckBox.isChecked()) {
                    ToastHelper.showToast(R.string.toast_signup_service_agreement_not_checked);
                    checkPass = false;
                }
                if (checkPass) {
                    // The loading dialog stays up until a stored SIGNUP event dismisses it.
                    LoadingDialog.show(this);
                    // The nickname is stored as typed, without trimming; the trim applies only to
                    // the emptiness check.
                    user.setNickName(nicknameEdit.getText().toString());
                    // signup request (multipart once a file is put): nickname, device info and either a built-in or an uploaded avatar
                    final RequestParams params = new RequestParams();
                    params.put("nickname", user.getNickName());
                    params.put("deviceId", CSNApplication.getInstance().getAppDeviceId());
                    params.put("deviceOs", "android");
                    try {
                        // A built-in avatar is sent as its path string. Any other avatar is
                        // uploaded from that path as a JPEG file.
                        if (user.isBuildInAvatar()) {
                            params.put("builtinAvatar", user.getAvatarPath());
                        } else {
                            params.put("avatar", new File(user.getAvatarPath()), "image/jpeg");
                        }
                    } catch (FileNotFoundException e) {
                        ErrorReporter.report(e);
                    }
                    Logger.debug(DataManager.TAG, ">>>singup: " + params.toString());
                    // The response handler receives the shared DataManager, and the results come
                    // back as the events handled below.
                    DataManager.postRequest("/s/account/signup/", params, new SignupResponseHandler(accountController));
                }
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, CSNServiceAgreementActivity.class));
                break;
            default:
                break;
        }
    }

    private void startImagePick(final CSNImageActivity.CSNImagePickupType type) {
        // Camera and gallery both request the crop edit type; the picked image returns to
        // onActivityResult.
        CSNImageHelper.startImageActivity(this, type, CSNImageActivity.CSNImageEditType.CROP);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result other than a cancel counts as a pick. Only request code 0 is handled: it
        // stores the path of the returned Uri as the avatar path and shows it in the avatar view.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    final Uri resultUri = data.getData();
                    user.setAvatarPath(resultUri.getPath());
                    CSNImageHelper.displayAvatar(user.getAvatarPath(), avatarView);
                    break;
            }
        }
    }

    public void onEventMainThread(final CSNAccountEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        // Only events in the STORED state are acted on; others are just logged.
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case SIGNUP:
                    LoadingDialog.dismissCurrent();
                    // Finishing after opening the main screen keeps Back from returning to signup.
                    startActivity(new Intent(getApplicationContext(), CSNMainActivity.class));
                    // With startupDone set, a later CSNWelcomeActivity skips startup and goes straight
                    // to the main screen.
                    CSNApplication.getInstance().startupDone = true;
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(final CSNHttpFailedEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        // Only stored failures of the ACCOUNT_SIGNUP request are handled, and among those only
        // error number 5004.
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case ACCOUNT_SIGNUP:
                    switch (event.getErrorNo()) {
                        case 5004:
                            // The message goes in a custom content view and the title is left
                            // null. Confirming runs SignupFieldResetListener with this activity.
                            AlertDialogContentView contentView = new AlertDialogContentView(this);
                            contentView.setMessage(R.string.nickname_illegal);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(null);
                            builder.setPositiveButton(R.string.confirm, new SignupFieldResetListener(this));
                            builder.setView(contentView);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static accessors give helper classes outside this activity access to its private fields.
     */
    public static CSNUser getUser(final CSNSignupActivity signupActivity) {
        return signupActivity.user;
    }

    public static CSNCircleImageView getAvatarView(final CSNSignupActivity signupActivity) {
        return signupActivity.avatarView;
    }

    public static EditText getNicknameEdit(final CSNSignupActivity signupActivity) {
        return signupActivity.nicknameEdit;
    }

}
