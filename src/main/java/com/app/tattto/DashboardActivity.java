/*
 * Wires the dashboard's four buttons through one shared listener and sends camera and gallery
 * results on to the editor. A picture from either source must resolve to an existing file before
 * EditorActivity opens with it in the Imagepath extra. On each create the screen shows any
 * notification text, posts the install registration unless it is already recorded, and logs the
 * visit. Back opens a rating dialog instead of leaving.
 */
package com.app.tattto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.app.tattto.camera.CaptureActivity;
import com.app.tattto.list.AppListResponse;
import com.app.tattto.media.DialogHelper;
import com.app.tattto.media.ImagePathResolver;
import com.app.tattto.media.ImageUtils;
import com.app.tattto.media.LogUtil;
import com.app.tattto.media.PrefUtils;
import com.app.tattto.media.RequestParams;
import com.bahubalitattoo.bahubali.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * The hub that the splash opens: a new tattoo from the camera or the gallery, My Work, tattoo
 * ideas and more apps. A notification's text ("notificationDetails") is shown when it opens here.
 */
public class DashboardActivity extends CaptureActivity {

	/**
	 * Pref key; any non-blank value means the server has already answered the install post.
	 */
	private static final String PREF_INSTALL_SENT = "BahubaliTattoo:PREF_INSTALL_SENT";

	/**
	 * Registers the device with the server once; the pref is set only when the server answered,
	 * so a failed post is tried again on the next start.
	 */
	private void registerFirstInstall() {
		// A missing value reads as the "" default, which counts as blank, so the post is sent.
		if (ImageUtils.isNotBlank(PrefUtils.getPref(getHostActivity(), PREF_INSTALL_SENT, ""))) {
			return;
		}
		new AsyncHttpClient().post(getString(R.string.server_url) + "first_install",
				RequestParams.buildFirstInstallParams(getHostActivity()), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// Runs for success status codes; the response body is not checked.
						PrefUtils.savePref(getHostActivity(), PREF_INSTALL_SENT, "true");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Only logs; the user sees nothing.
						LogUtil.logError("first_install", "" + throwable);
					}
				});
	}

	/**
	 * Lists the server's apps by name; a pick opens its store page.
	 */
	private void showMoreApps() {
		new AsyncHttpClient().post(getString(R.string.server_url) + "app_list",
				RequestParams.buildAppParams(getHostActivity()), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							// A response without appList or moreAppList throws here and is
							// swallowed below, so no dialog appears.
							final ArrayList<AppListResponse.AppEntry> apps = new Gson().fromJson(responseString,
									AppListResponse.class).appList.moreAppList;
							// names[i] and apps.get(i) share an index, so which in the click
							// handler picks the matching entry.
							String[] names = new String[apps.size()];
							for (int i = 0; i < names.length; i++) {
								names[i] = apps.get(i).appName;
							}
							new AlertDialog.Builder(getHostActivity()).setTitle("More Apps")
									.setItems(names, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ImageUtils.openPlayStore(getHostActivity(), apps.get(which).packageName);
										}
									}).show();
						} catch (Exception e) {
							// A parse or dialog error shows nothing to the user, while a network
							// failure shows a toast.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						ImageUtils.showToast(getHostActivity(), "Apps could not be loaded");
					}
				});
	}

	private void openEditor(String path) {
		// Checked because the resolver can return null, and a resolved path can name a file that
		// no longer exists.
		if (path != null && new File(path).exists()) {
			Intent intent = new Intent(getHostActivity(), EditorActivity.class);
			intent.putExtra("Imagepath", path);
			startActivity(intent);
		} else {
			ImageUtils.showToast(getHostActivity(), getString(R.string.Picture_not_exist_in_memory_card));
		}
	}

	/**
	 * One listener for all four buttons, told apart by view id; any other id does nothing.
	 */
	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_new_tattoo:
					showImageSourceDialog();
					break;
				case R.id.btn_my_work:
					startActivity(new Intent(getHostActivity(), MyWorkActivity.class));
					break;
				case R.id.btn_ideas:
					startActivity(new Intent(getHostActivity(), MyIdeaActivity.class));
					break;
				case R.id.btn_more_apps:
					showMoreApps();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes as in the editor: 36551 gallery, 36552 camera.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A gallery result needs a data Uri, which ImagePathResolver turns into a file path.
		if (requestCode == 36551 && data != null && data.getData() != null) {
			openEditor(ImagePathResolver.resolvePath(getHostActivity(), data.getData()));
		} else if (requestCode == 36552) {
			// The camera path comes from getPhotoPath rather than from the result Intent.
			openEditor(getPhotoPath());
		}
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so Back never closes the dashboard by itself; the dialog takes
		// over.
		new DialogHelper().showDialog(getHostActivity(), "Rate us",
				"Do you like the app? Rate it on the store.", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		findViewById(R.id.btn_new_tattoo).setOnClickListener(clickListener);
		findViewById(R.id.btn_my_work).setOnClickListener(clickListener);
		findViewById(R.id.btn_ideas).setOnClickListener(clickListener);
		findViewById(R.id.btn_more_apps).setOnClickListener(clickListener);

		// Present when the screen is opened from a notification; blank or missing text shows
		// nothing.
		String notificationText = getIntent().getStringExtra("notificationDetails");
		if (ImageUtils.isNotBlank(notificationText)) {
			ImageUtils.showToast(getHostActivity(), notificationText);
		}
		registerFirstInstall();
		logEvent(getLocalClassName(), null);
	}
}
