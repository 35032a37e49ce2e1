/*
 * Sets up each screen that extends it: when created, it removes the window title and prepares
 * shared helpers that subclasses read as public fields. These helpers are an image loader, a
 * loader view, a preset "Loading Ad" progress dialog and an analytics instance. Every field stays
 * null until onCreate has run, so subclasses must call super.onCreate before using any of them.
 * logEvent reports the current screen through the analytics instance.
 */
package com.app.tattto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.app.tattto.media.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

import views.LoaderView;

public class BaseActivity extends FragmentActivity {

    public FirebaseAnalytics analytics;
    public ImageLoader imageLoader;
    public LoaderView loaderView;
    public ProgressDialog progressDialog;

    /**
     * A null scrName reaches analytics as the text "null", because it is joined to an empty
     * string. A failure, such as a call made before onCreate while analytics is still null, is
     * printed instead of thrown.
     */
    public void logEvent(String scrName, String action) {
        try {
            analytics.setCurrentScreen(this, "" + scrName, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the hostActivity
     */
    public Activity getHostActivity() {
        return this;
    }

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content is added, so subclasses set
        // their layout only after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageUtils.getAndroidId(getHostActivity());
        imageLoader = ImageUtils.initImageLoader(getHostActivity());
        loaderView = new LoaderView(getHostActivity());
        progressDialog = new ProgressDialog(getHostActivity());
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please wait while loading advt.");
        analytics= FirebaseAnalytics.getInstance(this);
    }
}
