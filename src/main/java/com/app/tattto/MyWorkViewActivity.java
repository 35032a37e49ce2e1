/*
 * A full-screen pager over the image paths passed in by the grid screen, with delete and share for
 * the page on show. readIntentExtras fills imagePaths and currentPosition before setupViews builds
 * the pager, because the adapter and every fragment read imagePaths from this activity.
 * currentPath follows the visible page: it is set from the starting position and again on each
 * page change, and both buttons act on it. A successful delete finishes the activity. Returning to
 * the grid screen, which reloads its folder in onResume, then drops the removed image. The
 * activity also requests storage write permission and runs banner and interstitial ads.
 */
package com.app.tattto;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.tattto.media.ImageUtils;
import com.app.tattto.media.LogUtil;
import com.bahubalitattoo.bahubali.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import lib.permissions.core.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyWorkViewActivity extends BaseActivity implements PermissionHelper.PermissionCallbacks {
	private String logTag = this.getClass().getSimpleName();

	private ImageView deleteButton, shareButton;
	private InterstitialAd interstitialAd;
	private AdView adView;
	private ArrayList<String> imagePaths;
	private ViewPager viewPager;
	/**
	 * Index of the page to open first; it stays 0 when no "position" extra is given.
	 */
	int currentPosition = 0;
	/**
	 * Separate from the base progressDialog; showInterstitialAd is its only user, and it is
	 * created in onCreate before any page change can reach it.
	 */
	private ProgressDialog progressDialog2;
	private String currentPath = "";

	private void readIntentExtras() {
		try {
			// With no extras the activity finishes, but onCreate still goes on to setupViews
			// afterwards.
			if (getIntent().getExtras() != null) {
				if (getIntent().getExtras().containsKey("img_path")) {
					String[] pagsPaths = getIntent().getStringArrayExtra(
							"img_path");
					imagePaths = new ArrayList<String>(Arrays.asList(pagsPaths));
				}
				if (getIntent().getExtras().containsKey("position")) {
					currentPosition = getIntent().getIntExtra("position", 0);
					// Depends on "img_path" being read just above. Without it, imagePaths is null,
					// and the exception is caught and printed.
					currentPath = imagePaths.get(currentPosition);
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupViews() {

		deleteButton = (ImageView) findViewById(R.id.img_delete);
		shareButton = (ImageView) findViewById(R.id.img_share);
		ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		// Set after setAdapter so the pager opens on the tapped image; currentPath for that first
		// page comes from readIntentExtras.
		viewPager.setCurrentItem(currentPosition);

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogUtil.logError("Delete File Path", currentPath);

				// Guard: the list must be non-empty and a page path known; otherwise a "File not
				// Found" toast appears.
				if (imagePaths.size() > 0
						&& ImageUtils.isNotBlank(currentPath)) {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							getHostActivity());
					alert.setTitle("Delete");
					alert.setMessage("Are you sure you want to remove this image?");

					alert.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {

								// The File is built when this listener is created, that is, when
								// delete is tapped. The image on show at that moment is the one
								// removed, even if the user swipes before pressing YES.
								File file = new File(currentPath);

								public void onClick(DialogInterface dialog,
										int whichButton) {

									if (file.exists()) {
										file.delete();
										String file_name = file
												.toString();
										// Asks the media scanner to rescan the removed path so the
										// media store can update its entry; the completion
										// callback does nothing.
										MediaScannerConnection
												.scanFile(
														getApplicationContext(),
														new String[] { file_name },
														null,
														new MediaScannerConnection.OnScanCompletedListener() {

															@Override
															public void onScanCompleted(
																	String path,
																	Uri uri) {

															}
														});

										// Closes the viewer, because the pager still holds the
										// removed path.
										finish();
									} else {

										// If the file is already gone, only a toast is shown and
										// the viewer stays open.
										Toast.makeText(getApplicationContext(),
												"file not Deleted ",
												Toast.LENGTH_SHORT).show();
									}
								}
							});

					alert.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					alert.show();
				} else {
					Toast.makeText(getApplicationContext(), "File not Found ",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logError("Share File Path", currentPath);

				if (imagePaths.size() > 0
						&& ImageUtils.isNotBlank(currentPath)) {
					File item_path = new File(currentPath);

					try {
						Intent share = new Intent(Intent.ACTION_SEND);

						Uri imageUri = Uri.fromFile(item_path);
						share.setType("image/*");
						share.putExtra(Intent.EXTRA_STREAM, imageUri);
						startActivity(Intent.createChooser(share,
								"Share Image"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "File not Found ",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				// currentPath is updated before the ad check, so delete and share act on the newly
				// selected page.
				currentPath = imagePaths.get(arg0);
				
				showInterstitialAd();

			}
		});

	}

	/**
	 * A static class that keeps only its "position" argument. It gets the actual path by casting
	 * its host activity and indexing that activity's imagePaths.
	 */
	public static class ImageFragment extends Fragment {
		private String logTag = this.getClass().getSimpleName();

		/**
		 * Called on a throwaway instance in getItem; it returns a separate fragment carrying the
		 * index.
		 */
		public ImageFragment newInstance(int position) {

			ImageFragment f = new ImageFragment();

			// Supply index input as an argument.
			Bundle args = new Bundle();
			args.putInt("position", position);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageUtils
					.initImageLoader(this.getActivity());

			View v = inflater
					.inflate(R.layout.item_full_mage_view, null);
			ImageView img = (ImageView) v.findViewById(R.id.img_full_photo);

			imageLoader.displayImage("file://"
					+ ((MyWorkViewActivity) getActivity()).imagePaths
							.get(getArguments().getInt("position")), img);
			return v;
		}
	}

	public class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// One page for each path.
			return imagePaths.size();
		}

		@Override
		public Fragment getItem(int position) {
			return new ImageFragment().newInstance(position);
		}

		@Override
		public int getItemPosition(Object object) {
			int index = imagePaths.indexOf(object);
			return index == -1 ? POSITION_NONE : index;
		}
	}

	private void requestStoragePermission() {
		try {
			// The request is made only when the permission is missing; code 1010 tags it in the
			// result callbacks.
			if (!PermissionHelper
					.hasPermission(this.getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				PermissionHelper
						.requestPermission(this.getHostActivity(),
								getString(R.string.permission_write),
								1010,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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

					// Same every-third rule as the grid screen, using the same static ImageUtils
					// counter, so page swipes and grid resumes add to one count.
					ImageUtils.counter++;

					if (ImageUtils.counter % 3 == 0
							|| ImageUtils.counter % 3 == 3) {
						progressDialog2.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								progressDialog2.dismiss();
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

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// A grant is only logged.
		LogUtil.logDebug("EasyPermissions",
				"onPermissionsGranted:" + requestCode + ":" + perms.size());
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		LogUtil.logDebug("EasyPermissions",
				"onPermissionsDenied:" + requestCode + ":" + perms.size());

		// After a denial, a dialog asks the user to enable the permission in settings, using the
		// write-permission text and the SETTING and CANCEL labels.
		PermissionHelper
				.showSettingsDialog(this.getHostActivity(),
						getString(R.string.permission_write),
						R.string.SETTING, R.string.CANCEL, null, perms);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work_view);

		// Created before the pager exists, so a page change never reaches showInterstitialAd
		// without this dialog.
		progressDialog2 = new ProgressDialog(this.getHostActivity());
		progressDialog2.setMessage("Please wait...");

		// The extras must be read before setupViews, because the adapter and the starting page
		// depend on them.
		readIntentExtras();
		setupViews();

		requestStoragePermission();

		this.logEvent(this.getLocalClassName(), null);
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
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);

		// Passes the result to PermissionHelper together with this activity, which implements
		// PermissionHelper.PermissionCallbacks.
		PermissionHelper.handleResult(requestCode, permissions, grantResults,
				this.getHostActivity());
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
	}

}
