/*
 * Runs a pick-then-edit chain of activities and returns the final image URI to its caller. On
 * first creation it reads the save URI, pickup type and edit type from the extras, with defaults
 * of _image.jpg in the files dir, CAMERA and EDIT. It then starts either the camera (request 1) or
 * a gallery pick (request 0). Each picked or captured image goes to the crop or edit activity
 * (request 2), and both write to the same save URI. With CROP_EDIT the crop result is fed to the
 * edit step before returning, and the fields are saved and restored across recreation so the chain
 * can continue.
 */
package com.netease.csn.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import unnamed.AppUtils;

public class CSNImageActivity extends CSNBaseActivity {
    /**
     * Source of the image: the camera writes to a file this activity names, while the gallery
     * returns its own URI in the result data.
     */
    public enum CSNImagePickupType {
        GALLERY, CAMERA
    }

    /**
     * The steps that follow the pick: crop only, edit only, or crop and then edit the cropped
     * result.
     */
    public enum CSNImageEditType {
        CROP, EDIT, CROP_EDIT
    }

    private static final String TAG = CSNImageActivity.class.getSimpleName();

    private CSNImagePickupType pickupType;
    private CSNImageEditType editType;
    private Uri saveUri;
    /**
     * The file the camera app is told to write to. It is kept across recreation because it, not
     * the returned intent, is the image source for request 1.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh start launches the picker. After recreation the fields come back through
        // onRestoreInstanceState, and the pending request's result is still delivered to
        // onActivityResult.
        if (savedInstanceState == null) {

            final Intent intent = this.getIntent();

            final Bundle extras = intent.getExtras();
            this.saveUri = (Uri) extras.getParcelable("save-uri");
            if (this.saveUri == null) {
                this.saveUri = Uri.fromFile(new File(this.getFilesDir(), "_image.jpg"));
            }

            this.pickupType = (CSNImagePickupType) extras.getSerializable("image-pickup-type");
            if (this.pickupType == null) {
                this.pickupType = CSNImagePickupType.CAMERA;
            }

            this.editType = (CSNImageEditType) extras.getSerializable("image-edit-type");
            if (this.editType == null) {
                this.editType = CSNImageEditType.EDIT;
            }

            switch (this.pickupType) {
                case CAMERA:
                    final Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");

                    File dir = null;
                    // Uses the public DCIM directory when external storage is mounted, else the
                    // app's files dir. The temp name is fixed, so each capture overwrites the
                    // previous one.
                    if (AppUtils.isExternalStorageMounted()) {
                        dir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);// 设备外部存储公共目录
                    } else {
                        dir = this.getFilesDir();
                    }

                    this.cameraUri = Uri.fromFile(new File(dir, "_image_tmp.jpg"));
                    captureIntent
                        .putExtra(MediaStore.EXTRA_OUTPUT, this.cameraUri);

                    this.startActivityForResult(captureIntent, 1);

                    break;

                case GALLERY:
                    final Intent pickIntent = new Intent();
                    pickIntent.setType("image/*");
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                    // The gallery result carries the chosen image's URI as its data.
                    this.startActivityForResult(pickIntent, 0);

                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("image-pickup-type", this.pickupType);
        outState.putSerializable("image-edit-type", this.editType);
        outState.putParcelable("save-uri", this.saveUri);
        outState.putParcelable("camera-uri", this.cameraUri);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.saveUri = (Uri) savedInstanceState.getParcelable("save-uri");
        this.pickupType = (CSNImagePickupType) savedInstanceState
            .getSerializable("image-pickup-type");
        this.editType = (CSNImageEditType) savedInstanceState.getSerializable("image-edit-type");
        this.cameraUri = (Uri) savedInstanceState.getParcelable("camera-uri");
    }

    /**
     * Dispatches on the request code: 0 (gallery) and 1 (camera) start the first step, and 2
     * handles a crop or edit result. Example for CROP_EDIT from the camera: 1 leads to crop, 2
     * switches to EDIT and edits the cropped file, and the next 2 returns it.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancel at any step ends this activity as canceled.
        if (resultCode == RESULT_CANCELED) {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }

        // Any result other than canceled, not only RESULT_OK, goes on to the switch.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    switch (this.editType) {
                        case CROP:
                            // The gallery result supplies the picked URI in data; CROP_EDIT also
                            // begins with cropping.
                            this.startCrop(data.getData());

                            break;

                        case EDIT:
                            this.startEdit(data.getData());

                            break;

                        case CROP_EDIT:
                            this.startCrop(data.getData());

                            break;
                    }

                    break;

                case 1:
                    switch (this.editType) {
                        case CROP:
                            // The camera leaves its image at cameraUri, so the result intent is
                            // not read here.
                            this.startCrop(this.cameraUri);

                            break;

                        case EDIT:
                            this.startEdit(this.cameraUri);

                            break;

                        case CROP_EDIT:
                            this.startCrop(this.cameraUri);

                            break;
                    }

                    break;

                case 2:
                    switch (this.editType) {
                        case CROP:
                        case EDIT:
                            // The crop and edit activities set saveUri as their result data, and
                            // that URI is passed on unchanged to this activity's caller.
                            if (data != null) {

                                final Intent intent = new Intent();
                                intent.setData(data.getData());
                                this.setResult(RESULT_OK, intent);
                                this.finish();
                            }

                            break;

                        case CROP_EDIT:
                            // Switching to EDIT makes the next request-2 result return to the
                            // caller instead of editing again. The edit reads the cropped file and
                            // writes back to the same saveUri.
                            this.editType = CSNImageEditType.EDIT;

                            this.startEdit(data.getData());

                            break;
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Both steps receive the same saveUri and report under request code 2, so the request-2 branch
     * tells them apart only by editType.
     */
    private void startCrop(final Uri uri) {
        final Intent intent = new Intent(this, CSNImageCropActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("save-uri", this.saveUri);
        this.startActivityForResult(intent, 2);
    }

    private void startEdit(final Uri uri) {
        final Intent intent = new Intent(this, CSNImageEditActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("save-uri", this.saveUri);
        this.startActivityForResult(intent, 2);
    }
}
