/*
 * Lets a screen get a picture from the camera or the gallery, and keeps track of the camera's
 * output file. showImageSourceDialog offers the two sources. Each choice first checks storage
 * write permission and, if it is missing, calls requestStoragePermission instead. openCamera asks
 * ImageUtils.createImageFile for a target file and records its Uri and path in the two fields. It
 * then starts the camera with that Uri as the output. Camera results come back to onActivityResult
 * with request code 36552 and gallery picks with 36551, so any handler there must match these
 * codes.
 */
package com.app.tattto.camera;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tattto.BaseActivity;
import com.app.tattto.media.ImageUtils;
import com.bahubalitattoo.bahubali.R;

import java.io.File;

import lib.permissions.core.PermissionHelper;

/**
 * Keeps the camera capture path and Uri through activity recreation by storing them in the
 * instance-state bundle, and opens the camera or the gallery for the screens that take a picture.
 */
public class CaptureActivity extends BaseActivity {
    /**
     * Filesystem path of the file the camera is told to write to. It is null until openCamera sets
     * it together with capturedImageUri.
     */
    private String photoPath = null;//pictures captured with camera
    private Uri capturedImageUri = null;

    public void setCapturedImageUri(Uri mCaptureUri){
        capturedImageUri = mCaptureUri;
    }

    public void setPhotoPath(String photoPath){
        this.photoPath = photoPath;
    }

    public String getPhotoPath(){
        return photoPath;
    }

    public Uri getCapturedImageUri(){
        return capturedImageUri;
    }


    /**
     * Each key is read only when present, because onSaveInstanceState leaves out null fields. A
     * missing key leaves the field at its current value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState.containsKey("mCurrentPhotoPath")) {
            photoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        if (savedInstanceState.containsKey("mCapturedImageURI")) {
            // The Uri was saved in string form, so parsing it rebuilds an equal file Uri.
            String uri = savedInstanceState.getString("mCapturedImageURI");
            capturedImageUri = Uri.parse(uri);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The keys must match the ones onRestoreInstanceState reads. A null field is simply not
     * stored, so after a restore it stays null rather than becoming a parsed empty value.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if(photoPath != null) {
            savedInstanceState.putString("mCurrentPhotoPath",
                    photoPath);
        }
        if(capturedImageUri!=null)
            savedInstanceState.putString("mCapturedImageURI", capturedImageUri.toString());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The camera or gallery choice that both the dashboard and the editor offer. Without storage
     * permission it asks for it instead.
     */
    public void showImageSourceDialog() {
        try {
            // The dialog layout must contain the three ids looked up below. A missing view gives a
            // null and a NullPointerException on setOnClickListener, which the outer catch
            // swallows, so the dialog never shows.
            final Dialog dialog = new Dialog(getHostActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_image_selation);

            LinearLayout Camera = (LinearLayout) dialog.findViewById(R.id.txt_camera);
            LinearLayout Gallery = (LinearLayout) dialog.findViewById(R.id.txt_gallery);
            ImageView btnCancel=(ImageView) dialog.findViewById(R.id.txt_cancel);

            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Camera.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The camera needs write permission because openCamera creates the output file
                    // on storage itself before launching. The dialog is dismissed whether or not
                    // the permission is granted.
                    dialog.dismiss();
                    if (PermissionHelper.hasPermission(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        openCamera();
                    else {
                        requestStoragePermission();
                    }
                }
            });
            Gallery.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The gallery branch checks the same write permission before picking.
                    dialog.dismiss();
                    if (PermissionHelper.hasPermission(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        openGalleryPicker();
                    else {
                        requestStoragePermission();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests only while the permission is still missing, passing a text resource and request
     * code 1010, which the permission result carries back.
     */
    public void requestStoragePermission() {
        try {
            if (!PermissionHelper.hasPermission(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Do not have permissions, request them now
                PermissionHelper.requestPermission(getHostActivity(), getString(R.string.permission_write), 1010, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openGalleryPicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 36551);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Starts the camera only when some activity resolves ACTION_IMAGE_CAPTURE and an output file
     * exists. If createImageFile throws, a toast is shown. If it returns null, for instance after
     * failing to create its folder, nothing is launched and no toast appears.
     */
    public void openCamera() {
        Intent camera_intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (camera_intent
                .resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = ImageUtils.createImageFile(getHostActivity());
            } catch (Exception ex) {
                ImageUtils.showToast(getHostActivity(),
                        getString(R.string.camera_pic_saving_error));
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // With EXTRA_OUTPUT the camera writes the picture into this file. Storing the Uri
                // and path before the launch is how the result handler later finds it.
                Uri capturedFileUri = Uri.fromFile(photoFile);

                setCapturedImageUri(capturedFileUri);
                setPhotoPath(capturedFileUri.getPath());

                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        getCapturedImageUri());
                // Extra asking the camera app to run in portrait. Camera apps may ignore it.
                camera_intent.putExtra(
                        "android.intent.extra.screenOrientation",
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                startActivityForResult(camera_intent,
                        36552);
            }
        }

    }
}
