/*
 * Shows one image, taken from the "ImageUrl" extra, in a zoomable view and lets the user save or
 * share it. Both buttons start a DownloadTask that fetches the bitmap on a background thread and
 * saves it under the last path segment of the URL. The task then opens a share chooser or tries to
 * show an interstitial ad. The action field is set by the button and read only when the task
 * finishes, so the last button pressed decides the follow-up. The lifecycle methods dismiss the
 * shared progress dialog and pause, resume or destroy the banner.
 */
package com.app.tattto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tattto.media.ImageUtils;
import com.app.tattto.media.LogUtil;
import com.bahubalitattoo.bahubali.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.net.URL;

import views.ZoomableImageView;

public class MyIdeaViewActivity extends BaseActivity {
	private ImageView saveButton, shareButton;
	private String imageUrl;
	/**
	 * 0 means save and then maybe show an interstitial; 1 means save and then share. Each button
	 * sets it just before starting a download.
	 */
	private int action=0;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private ZoomableImageView zoomView;

	/**
	 * A raw AsyncTask, so params and result are plain Objects: doInBackground casts params[0] to
	 * the URL string and onPostExecute casts the result back to Bitmap.
	 */
	private class DownloadTask extends AsyncTask {

		/**
		 * Written by downloadBitmap on the worker thread and read by handleDownloadResult on the
		 * UI thread once the download is done; each click makes a new task, so downloads never
		 * share this value.
		 */
		String fileName = "";

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadBitmap((String) params[0]);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			try {
				// Runs in place of onPostExecute when the task is cancelled, so the progress
				// dialog shown in onPreExecute is not dismissed here.
				ImageUtils.showToast(getHostActivity(),
						"Downloading cancelled");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			handleDownloadResult((Bitmap) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {

				// Each step is inside a try, so a failure to show the dialog does not stop the
				// download that follows.
				progressDialog.setTitle("Download");
				progressDialog.setMessage("Please wait while download");
				progressDialog.setIndeterminate(false);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Bitmap downloadBitmap(String... urls) {
			String imageUrl = urls[0];
			fileName = imageUrl
					.substring(imageUrl.lastIndexOf('/') + 1);
			Bitmap bitmap = null;
			try {
				// Any failure here is caught and leaves bitmap null, including a bad URL, a
				// network error, or data that decodeStream cannot turn into an image.
				// handleDownloadResult treats null as a failed download.
				InputStream in = new java.net.URL(imageUrl).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		// Called once the background activity has completed
		protected void handleDownloadResult(Bitmap result) {
			try {
				if (result != null) {
					String path = ImageUtils.saveBitmapNamed(getHostActivity(),
							fileName, result);
					ImageUtils.showToast(getHostActivity(),
							"Downloading Successfully");
					// The dialog is dismissed before the follow-up, so neither the share chooser
					// nor the ad opens behind it.
					progressDialog.dismiss();
					
					if(action==1){

					//---Share Image---//
					LogUtil.logError("ShareImage", "SharImage");
					try {
						Intent sharingIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						sharingIntent.setType("image/*");
						sharingIntent.putExtra(Intent.EXTRA_TEXT,
								"BahubaliTattoo Editor:");
						sharingIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("file://" + path));
						LogUtil.logError("", "file://" + path);
						startActivity(Intent.createChooser(sharingIntent,
								"Share Image"));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// After a plain save, an interstitial appears only if one has already loaded.
					showInterstitialAd();
				}
					
				} else {
					// A null bitmap means the download or decode failed; nothing is saved and the
					// user gets a failure toast.
					progressDialog.dismiss();
					ImageUtils.showToast(getHostActivity(),
							"Downloading failed");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupButtons() {
		// Views are looked up before onCreate reads the extras, because displaying the image needs
		// zoomView.
		zoomView = (ZoomableImageView) findViewById(R.id.image);
		saveButton = (ImageView) findViewById(R.id.img_save);
		shareButton = (ImageView) findViewById(R.id.img_share);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				action=0;
				// A new task for every click, because an AsyncTask instance can be executed only
				// once.
				new DownloadTask().execute(imageUrl);

			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				action=1;
				new DownloadTask().execute(imageUrl);
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_idea_view);

		setupButtons();

		try {

			// With no extras the screen closes at once, before logging and ad setup.
			if (getIntent().getExtras() == null) {
				finish();
				return;
			}

			// Only a non-blank URL is displayed; imageUrl keeps whatever the extra held, and the
			// buttons download that value.
			if (getIntent().getExtras().containsKey("ImageUrl")) {
				imageUrl = getIntent().getStringExtra("ImageUrl");
				if (ImageUtils.isNotBlank(imageUrl)) {
					imageLoader.displayImage(imageUrl, zoomView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.logEvent(this.getLocalClassName(), null);
		
		setupAds();

	}

	
	private void setupAds() {
		try {

			AdRequest adRequest = new AdRequest.Builder().addTestDevice("30B54DE66B545A5231C86F1E4FB3FA0B").build();
			final LinearLayout adContainer = (LinearLayout) this
					.findViewById(R.id.layout);
			adView = new AdView(this);
			adView.setAdUnitId(this.getResources().getString(
					R.string.banner_ad_unit_id));
			adView.setAdSize(AdSize.g);
			adView.loadAd(adRequest);

			adContainer.addView(adView);
			// Hidden until the listener's onAdLoaded() makes it visible, so an unfilled banner takes no
			// space.
			adContainer.setVisibility(View.GONE);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

					adContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int arg0) {
				}

				@Override
				public void onAdClosed() {
				}

				@Override
				public void c() {
				}
			});

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
			// Closing an interstitial requests a fresh one, so a later showInterstitialAd can find
			// one loaded.
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					loadInterstitialRequest();
				}
			});

			loadInterstitialRequest();
			if (interstitialAd.isLoaded()) {

				interstitialAd.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadInterstitialRequest() {
		try {
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("521107ABF0804862140261694566FD06")

			.build();
			interstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showInterstitialAd() {
		try {
			if (interstitialAd != null) {
				if (interstitialAd.isLoaded()) {

					// Increments the counter shared through ImageUtils. Unlike the other screens,
					// this one shows every loaded ad and does not wait for a multiple of three.
					ImageUtils.counter++;

						// Replaces the progressDialog field with a new "Loading Ad" dialog;
						// onPause and onDestroy then dismiss this one.
						progressDialog = new ProgressDialog(getHostActivity());
						progressDialog.setTitle("Loading Ad");
						progressDialog
								.setMessage("Please wait while loading advt.");
						progressDialog.show();
						Handler handler = new Handler();
						// The Handler is created on the UI thread, so after 500 ms the dialog is
						// dismissed and the ad is shown on that thread.
						handler.postDelayed(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								interstitialAd.show();
							}
						}, 500);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Each step has its own try, so a failed dismiss cannot skip resuming the banner.
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (this.adView != null) {
				adView.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Dismisses the dialog and destroys the banner before super.onDestroy, while the
			// activity is still intact.
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (this.adView != null) {
				adView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (this.adView != null) {
				adView.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

}
