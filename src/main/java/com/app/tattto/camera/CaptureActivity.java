package com.app.tattto.camera;

import android.net.Uri;
import android.os.Bundle;

import com.app.tattto.BaseActivity;

/**
 * Keeps the camera capture path and Uri through activity recreation by storing them in the
 * instance-state bundle.
 */
public class CaptureActivity extends BaseActivity {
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
     * Keys must match those written in onSaveInstanceState. A missing key leaves the field
     * unchanged, so it stays null after recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState.containsKey("mCurrentPhotoPath")) {
            photoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        if (savedInstanceState.containsKey("mCapturedImageURI")) {
            String uri = savedInstanceState.getString("mCapturedImageURI");
            // The Uri is saved as a string, so it is parsed back here.
            capturedImageUri = Uri.parse(uri);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Null fields are not written, which is why restore checks each key before reading it.
        if(photoPath != null) {
            savedInstanceState.putString("mCurrentPhotoPath",
                    photoPath);
        }
        if(capturedImageUri!=null)
            savedInstanceState.putString("mCapturedImageURI", capturedImageUri.toString());
        super.onSaveInstanceState(savedInstanceState);
    }

}
