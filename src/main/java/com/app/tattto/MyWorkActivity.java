/*
 * Lists every entry in the "BahubaliTattoo" folder of external storage in a grid and opens
 * MyWorkViewActivity on the tapped image. onResume reads the folder again each time the screen
 * returns, so files added or deleted elsewhere show up. It then switches between the grid and the
 * empty text and may show an interstitial. onCreate sets up the grid and the empty text before any
 * onResume, and updateEmptyView depends on them.
 */
package com.app.tattto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tattto.list.ImagePathAdapter;
import com.app.tattto.media.ImageUtils;
import com.bahubalitattoo.bahubali.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyWorkActivity extends BaseActivity {

	private AdView adView;

	/**
	 * Sends every path as a String[] in "img_path" and the tapped index in "position". Grid
	 * positions match imagePaths because the adapter is given that same list. REORDER_TO_FRONT
	 * brings an existing viewer to the front instead of stacking another.
	 */
	private void openViewer(int pos) {

		try {
			Intent intent = new Intent(this.getHostActivity(),
					MyWorkViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// A separate list is copied into the extra, so the viewer gets the paths as they were
			// at the moment of the tap.
			List<String> imagePathsList = new ArrayList<String>();

			imagePathsList.clear();
			imagePathsList.addAll(imagePaths);
			intent.putExtra("img_path", imagePathsList
					.toArray(new String[imagePathsList.size()]));
			intent.putExtra("position", pos);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Absolute paths in the order listFiles returns them, with no sorting; loadImages refills it
	 * on every refresh.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ImagePathAdapter adapter;
	private GridView gridView;
	private File[] files;
	private TextView txt_no_item;
	private InterstitialAd interstitialAd;

	/**
	 * loadImages must run first so the adapter receives the current paths.
	 */
	private void refreshImages() {
		loadImages();
		adapter.setPaths(imagePaths);
	}

	private void setupGridView() {
		txt_no_item = (TextView) findViewById(R.id.txt_no_item);
		gridView = (GridView) findViewById(R.id.listView);
		adapter = new ImagePathAdapter(this.getHostActivity());

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openViewer(position);
			}
		});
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

					// The counter is the static one in ImageUtils, shared with the other screens.
					// The ad shows only when the count is a multiple of three: for example, the
					// 3rd and 6th loaded-ad resumes show one, while the 4th and 5th do not.
					ImageUtils.counter++;

					if (ImageUtils.counter % 3 == 0
							|| ImageUtils.counter % 3 == 3) {
						progressDialog.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								interstitialAd.show();
							}
						}, 500);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadImages() {

		try {
			// Cleared first so that repeated calls from onResume do not add duplicate paths.
			imagePaths.clear();
			{
				File path = new File(Environment.getExternalStorageDirectory(),
						"BahubaliTattoo");
				// If the folder is missing or is not a directory, the list stays empty and the
				// empty text is shown.
				if (path.isDirectory()) {
					// Every entry is listed, not only image files.
					files = path.listFiles();
					for (int i = 0; i < files.length; i++) {
						imagePaths.add(files[i].getAbsolutePath());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try, so the views are updated even when reading the folder throws.
		updateEmptyView();
		this.logEvent(this.getLocalClassName(), null);
	}

	public void updateEmptyView() {
		// The grid is visible only when there is at least one path; otherwise the "no item" text
		// takes its place.
		if (imagePaths != null & imagePaths.size() > 0) {

			gridView.setVisibility(View.VISIBLE);
			txt_no_item.setVisibility(View.GONE);

		} else {
			gridView.setVisibility(View.GONE);
			txt_no_item.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work);
		// The grid must exist before the first onResume calls refreshImages.
		setupGridView();
		setupAds();

	}

	@Override
	public void onDestroy() {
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
			if (this.adView != null) {
				adView.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			if (this.adView != null) {
				adView.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The folder is reloaded first, then the interstitial counter advances once per resume.
		refreshImages();
		showInterstitialAd();

	}
}
