/*
 * Runs the picture editor screen. It takes a file path from the launching intent and decodes it,
 * with EXIF rotation, into a FilterImageView inside the image frame. Colour effects picked from a
 * horizontal list are applied with GPU lookup filters, always starting from the file on disk.
 * Stickers and text come back from other screens through onActivityResult and are stacked as
 * OverlayViews, with one of them in edit mode at a time. Save, share and set-as each run
 * ProcessImageTask, which draws the overlay container to a bitmap on the UI thread; the chosen
 * action then reads the saved path from preferences. A banner and an interstitial ad are set up in
 * onCreate and follow the activity lifecycle.
 */
package com.app.tattto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tattto.camera.CaptureActivity;
import com.app.tattto.widget.OverlayView;
import com.app.tattto.list.EffectAdapter;
import com.app.tattto.list.EffectItem;
import com.app.tattto.media.ImagePathResolver;
import com.app.tattto.media.ImageUtils;
import com.app.tattto.media.LogUtil;
import com.app.tattto.media.PrefUtils;
import com.bahubalitattoo.bahubali.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import editor.filter.FilterImageView;
import lib.permissions.core.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import views.HorizontalListView;

public class EditorActivity extends CaptureActivity implements
        ClickCallback, PermissionHelper.PermissionCallbacks {

	/**
	 * Banner created in initAds; stays null if setup throws, which is why each lifecycle method
	 * checks it first.
	 */
	private AdView adView;
	/**
	 * A new ad is requested each time one is closed, so a loaded ad is usually ready for the next
	 * showInterstitialAd call.
	 */
	private InterstitialAd interstitialAd;
	
    /**
     * Absolute path of the picture being edited. It can come from the intent extra, a gallery or
     * camera choice, or a crop result, and is read again on every effect click.
     */
    private String imagePath = null;
    /**
     * Last path read from preferences by save, share or set-as; it keeps its old value when the
     * preference is blank.
     */
    private String savedPath = null;
   
    /**
     * Replaced by a new instance on each loadSourceImage, and null until an image has decoded.
     */
    FilterImageView filterView;
    private HorizontalListView effectList;
    private LinearLayout cropLayout,tattoosLayout,effectLayout,addPicLayout,addTextLayout;
    private FrameLayout effectPanel,imageFrame,overlayContainer;
    private ImageView effectButton,shareButton,saveButton,myWorkButton,setAsButton;
    private EffectAdapter effectAdapter;
    private final String logTag = "Frame Competed";
    /**
     * One entry per item of array_effect_imgs. Position 0 means the unfiltered image and position
     * n uses the drawable named lookup(n-1).
     */
    private ArrayList<EffectItem> effectItems = new ArrayList<>();
    /**
     * Overlay stacking list, where the last element is the one most recently moved to the front;
     * entries are added and removed together with overlayContainer's children.
     */
    private ArrayList<View> overlays;
    /**
     * The overlay currently in edit mode; null until the first overlay is added.
     */
    private OverlayView activeOverlay;
    /**
     * Gallery or camera file that is waiting to be checked by onFileChosen before it becomes
     * imagePath.
     */
    private File pendingFile;

    // Shows the loaded interstitial on every third call, behind a short progress dialog
    private void showInterstitialAd() {
		// Any failure while counting or showing is printed and otherwise ignored.
		try {
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				// The counter is a static shared through ImageUtils and is advanced only while an
				// ad is loaded. If it goes 1, 2, 3 across three resumes with an ad ready, only the
				// third shows it.
				ImageUtils.counter++;
				if ((ImageUtils.counter % 3 == 0)
						|| (ImageUtils.counter % 3 == 3)) {
					progressDialog.show();
					// The 500 ms delay keeps the progress dialog on screen briefly; the same
					// runnable dismisses it just before the ad opens.
					new Handler().postDelayed(new Runnable() {
						@Override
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

	/**
	 * Swaps the bitmap shown by the existing filterView rather than building a new view, so
	 * loadSourceImage must already have created one. A null bitmap only shows a toast.
	 */
	private void applyFilterBitmap(Bitmap effectedBitmap) {
        if (effectedBitmap != null) {
            filterView.setSourceBitmap(getHostActivity(), effectedBitmap);
            // Failures while redrawing are dropped without logging.
            try{
            	filterView.invalidate();
            	imageFrame.invalidate();
            }catch (Exception e) {
			}
        } else {
            ImageUtils.showToast(getHostActivity(), "Image not found");
        }
    }

    /**
     * Creates a full-size overlay, wires its callbacks, adds it on top of overlayContainer and the
     * overlays list, and gives it edit mode. Stickers pass Flip as true and text passes false; a
     * null bitmap still adds an overlay, only without an image.
     */
    private void addOverlay(Bitmap b, Boolean Flip) {
        OverlayView overlay = new OverlayView(this);
        overlay.setFlipView(Flip);
        if (b != null) {
            overlay.setBitmap(b);
        }

        overlay.setOperationListener(new OverlayView.OverlayListener() {
            @Override
            public void onRemove() {
                // The overlay leaves both the list and the view tree, so the two stay the same
                // size.
                overlays.remove(overlay);
                overlayContainer.removeView(overlay);
            }

            @Override
            public void onSelect(OverlayView v) {
                // Edit mode moves from the previous overlay to v, so only one overlay shows its
                // edit state.
                activeOverlay.setInEdit(false);
                activeOverlay = v;
                activeOverlay.setInEdit(true);
            }

            @Override
            public void onMoveToFront(OverlayView v) {
                // Reorders the list only: [A, B, C] with A moved becomes [B, C, A]. If v is
                // already last, nothing changes.
                int index = overlays.indexOf(v);
                if (index != overlays.size() - 1) {
                    OverlayView o = (OverlayView) overlays.remove(index);
                    overlays.add(overlays.size(), o);
                }
            }
        });

        // MATCH_PARENT lets each overlay cover the whole container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayContainer.addView(overlay, layoutParams);
        overlays.add(overlay);
        setActiveOverlay(overlay);
    }

    /**
     * Handles the first overlay, when there is no earlier active overlay to turn off.
     */
    private void setActiveOverlay(OverlayView v) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        activeOverlay = v;
        activeOverlay.setInEdit(true);
    }

    /**
     * Binds the toolbar views to the shared clickListener, creates the overlays list and fills the
     * effect list. It runs in onCreate before imageFrame and overlayContainer are looked up.
     */
    private void initViews() {
        tattoosLayout = (LinearLayout) findViewById(R.id.txt_tattoos);
        addTextLayout = (LinearLayout) findViewById(R.id.txt_addText);
        cropLayout = (LinearLayout)findViewById(R.id.txt_crop);
        effectLayout = (LinearLayout)findViewById(R.id.txt_effect);
        addPicLayout=(LinearLayout)findViewById(R.id.txt_addPic);
        effectPanel = (FrameLayout)findViewById(R.id.frame_effect);
        effectButton = (ImageView)findViewById(R.id.img_effect);
        shareButton=(ImageView)findViewById(R.id.img_share);
        saveButton=(ImageView)findViewById(R.id.img_save);
        myWorkButton=(ImageView)findViewById(R.id.img_myWork);
        setAsButton=(ImageView)findViewById(R.id.img_setAs);

        effectLayout.setOnClickListener(clickListener);
        tattoosLayout.setOnClickListener(clickListener);
        addTextLayout.setOnClickListener(clickListener);
        cropLayout.setOnClickListener(clickListener);
        addPicLayout.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        myWorkButton.setOnClickListener(clickListener);
        setAsButton.setOnClickListener(clickListener);

        // Must exist before any sticker or text result can call addOverlay.
        overlays = new ArrayList<>();

        effectList=(HorizontalListView)findViewById(R.id.listView_effect);
        effectAdapter = new EffectAdapter(getHostActivity());
        effectList.setAdapter(effectAdapter);
        loadEffects();

        effectList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 reloads the file without a filter.
                if (arg2 == 0) {
                    //Load Original Image
                    try {
                        Bitmap loaded = getSourceBitmap();
                        applyFilterBitmap(loaded);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //Load Effected Image
                    try {
                        GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                        // The drawable is picked by name from the position, so position 3 loads
                        // lookup2.
                        Bitmap temp = BitmapFactory.decodeResource(getHostActivity().getResources(), getResources().getIdentifier("lookup" + (arg2 - 1), "drawable", getPackageName()));
                        lookupFilter.setBitmap(temp);

                        // The filter is rendered onto a fresh decode of the source file, so
                        // picking one effect after another never stacks them.
                        GPUImage gpuImage = new GPUImage(getHostActivity());
                        Bitmap source = getSourceBitmap();
                        gpuImage.setImage(source);
                        gpuImage.setFilter(lookupFilter);
                        gpuImage.requestRender();
                        Bitmap effectedBitmap = gpuImage.getBitmapWithFilterApplied();
                        applyFilterBitmap(effectedBitmap);
                        // The loader is hidden only on this success path.
                        loaderView.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If filtering fails, the image falls back to the unfiltered source.
                        try {
                            applyFilterBitmap(getSourceBitmap());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Decodes imagePath again on each call and applies EXIF rotation. It returns null for a null
     * or blank path, a missing file, or a file that fails to decode; only the last case shows a
     * toast.
     */
    private Bitmap getSourceBitmap() {
        Bitmap loaded = null;
        String url = imagePath;
        if (url != null && url.trim().length() > 0) {
            File bmpFile = new File(url);
            if (bmpFile.exists()) {
                Bitmap bitmapImage = BitmapFactory.decodeFile(bmpFile.getAbsolutePath());
                if (bitmapImage != null) {
                    loaded = ImageUtils.applyExifRotation(bitmapImage, imagePath.replace("file://", ""));
                } else {
                    ImageUtils.showToast(getHostActivity(), "Image not found");
                }
            }
        }
        return loaded;
    }

    /**
     * Builds one EffectItem per array entry, named by its index as text; -1 is used when an entry
     * has no resource id.
     */
    private void loadEffects() {
        TypedArray imgs = getHostActivity().getResources().obtainTypedArray(R.array.array_effect_imgs);

        for (int i = 0; i < imgs.length(); i++) {
            EffectItem item = new EffectItem("" + i, imgs.getResourceId(i, -1));
            effectItems.add(item);
        }
        // TypedArrays must be recycled once read, so this comes after the loop.
        imgs.recycle();
        effectAdapter.setItems(effectItems);
    }
    /**
     * Null or missing files only show a toast. Otherwise the file becomes the edited image and is
     * reloaded, which replaces the image frame's content and resets any effect.
     */
    private void onFileChosen() {
        if (pendingFile != null && pendingFile.exists()) {
            imagePath = pendingFile.getAbsolutePath();
            loadSourceImage();
        } else {
            ImageUtils.showToast(getHostActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * The result comes back to onActivityResult under 36555 and is added as an unflipped overlay.
     */
    private void openTextEditor() {
        try {
            Intent i = new Intent(getHostActivity(), TextActivity.class);
            Bundle extras = new Bundle();
            i.putExtras(extras);
            startActivityForResult(i, 36555);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The result comes back under 36554 and is loaded as a flipped sticker overlay.
     */
    private void openStickerPicker() {
        try {
            Intent i = new Intent(getHostActivity(), StickerListActivity.class);
            Bundle extras = new Bundle();
            i.putExtras(extras);
            startActivityForResult(i, 36554);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns edit mode off but keeps the reference, so a later onSelect still has a previous
     * overlay to switch from.
     */
    private void clearActiveOverlay() {
        try {
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Removes every child of imageFrame and adds a new FilterImageView with the rotated bitmap,
     * centred vertically and aligned right. It needs imageFrame, so it can only run after onCreate
     * has looked that frame up.
     */
    private void loadSourceImage() {
        String url = imagePath;
        if (url != null && url.trim().length() > 0) {
            File bmpFile = new File(url);
            if (bmpFile.exists()) {
                Bitmap bitmapImage = BitmapFactory.decodeFile(bmpFile.getAbsolutePath());
                if (bitmapImage != null) {
                    try {
                        imageFrame.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap loaded = ImageUtils.applyExifRotation(bitmapImage, imagePath.replace("file://", ""));
                    filterView = new FilterImageView(getHostActivity(),EditorActivity.this);
                    filterView.setSourceBitmap(getHostActivity(), loaded);
                    filterView.setLayoutParams(
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));

                    imageFrame.addView(filterView);

                    try{
                        imageFrame.invalidate();
                    }catch (Exception e) {
                    }

                } else {
                    ImageUtils.showToast(getHostActivity(), "Image not found");
                }
            }
        }
    }
    /**
     * Sets up the banner in the layout container and the interstitial, which requests a new ad
     * whenever one closes. Any failure is printed and leaves the ads unset.
     */
    private void initAds(){

        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("30B54DE66B545A5231C86F1E4FB3FA0B")
                    .build();
            // Look up the AdView as a resource and load a request.
            final LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.layout);

            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.g);

            // The load starts before the listener below is attached.
            adView.loadAd(adRequest);

            adContainer.addView(adView);
            // The banner container starts out GONE and is shown only from the listener's onAdLoaded()
            // callback below.
            adContainer.setVisibility(View.GONE);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void c() {
                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }
            });


            // Create the interstitial and set the adUnitId.
            interstitialAd = new InterstitialAd(this);

            // Set the adUnitId defined in values/strings.xml.
            interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));

            // Request a new interstitial from the listener callback
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Each time the interstitial is closed, a new one is requested.
                    loadInterstitialRequest();


                }
            });

            // First request for the interstitial; later ones come from onAdClosed.
            loadInterstitialRequest();

            // Loading is asynchronous, so this immediate show happens only if the ad already
            // reports loaded.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }catch (Exception e){

            e.printStackTrace();
        }

    }
    /**
     * Builds a new request each time, and needs interstitialAd to be assigned already.
     */
    private void loadInterstitialRequest(){
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("521107ABF0804862140261694566FD06")
                    .build();
            // Load ads into Interstitial Ads
            interstitialAd.loadAd(adRequest);
        }catch (Exception e){

            e.printStackTrace();
        }

    }
    /**
     * Only logs the request code and the number of permissions granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.logDebug("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * The intent data is not read; the photo path comes from getPhotoPath, and a null path does
     * nothing.
     */
    public void onCameraResult(Intent data) {
        String photoPath = getPhotoPath();
        if (photoPath != null) {
            pendingFile = new File(photoPath);
            onFileChosen();
        }
    }


    /**
     * Both branches clear the active overlay, so the Remove flag gives the same result either way.
     */
    @Override
    public void onViewAction(View v, Boolean Remove) {
        if (Remove) {
            clearActiveOverlay();
        } else {
            clearActiveOverlay();
        }
    }
    /**
     * Only logs the request code and the number of permissions denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.logDebug("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    /**
     * Has the edited layout captured on the UI thread while the background step waits, then runs
     * the save, share or set-as action chosen by the code passed in.
     */
    private class ProcessImageTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Selects what handlePostExecute does: 1 save, 3 set-as, 4 share.
         */
        int action;

        public ProcessImageTask(int action) {
            this.action = action;
        }


        /**
         * Returns true only when the capture yields a non-null bitmap with a positive byte count.
         * If waiting for the capture throws, that counts as failure.
         */
        protected Boolean processImage(Integer... params) {
            Bitmap finalBitmap;
            // The views are drawn on the UI thread; this background step waits for the capture.
            FutureTask<Bitmap> capture = new FutureTask<Bitmap>(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return captureEditedBitmap();
                }
            });
            // The capture is posted to the UI thread, and get() blocks this background thread
            // until it finishes.
            runOnUiThread(capture);
            try {
                finalBitmap = capture.get();
            } catch (Exception e) {
                finalBitmap = null;
            }

            if (finalBitmap == null || finalBitmap.getByteCount() <= 0) {
                LogUtil.logError("ProcessImageTask", "doInBackground=false");
                return false;
            }

            LogUtil.logError("ProcessImageTask", "doInBackground=true");
            return true;
        }

        /**
         * Called from onCancelled(Boolean) when a run is cancelled.
         */
        protected void handleCancelled(Boolean result) {
            super.onCancelled(result);
            LogUtil.logError("ProcessImageTask", "onCancelled arg");
            loaderView.hide();
        }


        /**
         * Hides the loader first, then runs the chosen action only for a true result.
         */
        protected void handlePostExecute(Boolean result) {
            LogUtil.logError("ProcessImageTask", "onPostExecute");
            loaderView.hide();
            try {
                // Action codes are 1 save, 3 set-as and 4 share; any other value does nothing. The
                // action runs only when processImage succeeded, and each one reads the saved path
                // from preferences rather than from this task.
                if (!result) {
                    return;
                }
                switch (action) {
                    case 4:
                        shareImage();
                        break;
                    case 1:
                        saveImage();
                        break;

                    case 3:
                        setImageAs();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Hands the background work to processImage.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            return processImage(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            LogUtil.logError("ProcessImageTask", "onCancelled");
            loaderView.hide();
        }

        @Override
        protected void onCancelled(Boolean result) {
            // AsyncTask's base onCancelled(Boolean) calls onCancelled(), and handleCancelled goes
            // through super. One cancellation therefore logs twice and calls loaderView.hide()
            // twice, so hide must tolerate a repeated call.
            handleCancelled(result);
        }

        /**
         * Hands the result to handlePostExecute on the UI thread.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            handlePostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderView.run();
            LogUtil.logError("ProcessImageTask", "onPreExecute");
        }
    }

    /**
     * Draws overlayContainer at its current size into an ARGB_8888 bitmap and returns whatever
     * ImageUtils.saveBitmap returns. A 1080×1440 container needs 6,220,800 bytes. A zero width or
     * height makes createBitmap throw, which is caught, so the method returns null.
     */
    public Bitmap captureEditedBitmap() {
        Bitmap bmp = null;
        try {
            Bitmap eb = Bitmap.createBitmap(overlayContainer.getWidth(),overlayContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(eb);
            overlayContainer.draw(c);
            bmp = ImageUtils.saveBitmap(getHostActivity(), eb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;

    }


    /**
     * Falls back to the previous savedPath when the preference is blank, then offers
     * ACTION_ATTACH_DATA for that file through a chooser.
     */
    public void setImageAs() {
        LogUtil.logError("SetAs","SetAs");
        try {
            if (PrefUtils.getPref(
                    getHostActivity(),
                    "BahubaliTattoo Editor:PREF_SAVEDPATH", "") != null
                    && PrefUtils.getPref(
                    getHostActivity(),
                    "BahubaliTattoo Editor:PREF_SAVEDPATH", "")
                    .trim().length() > 0) {
                savedPath = PrefUtils.getPref(getHostActivity(),
                        "BahubaliTattoo Editor:PREF_SAVEDPATH", "");
            }

            String path = savedPath;

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.setDataAndType(Uri.parse("file://" + path), "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivity(Intent.createChooser(intent, "Set as:"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Acts only when the saved-path preference is non-blank: it adds that file to the gallery and
     * shows a toast. Otherwise it does nothing.
     */
    public void saveImage() {
        LogUtil.logError("SaveImage", "SaveImage");
        try {
            if (PrefUtils.getPref(
                    getHostActivity(),
                    "BahubaliTattoo Editor:PREF_SAVEDPATH", "") != null
                    && PrefUtils.getPref(
                    getHostActivity(),
                    "BahubaliTattoo Editor:PREF_SAVEDPATH", "")
                    .trim().length() > 0) {
                savedPath = PrefUtils.getPref(getHostActivity(),
                        "BahubaliTattoo Editor:PREF_SAVEDPATH", "");

                File fileList = new File(savedPath);
                ImageUtils.addToGallery(getHostActivity(), fileList);
                ImageUtils.showToast(getHostActivity(), "Image saved successfully.");


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the saved file as EXTRA_STREAM, along with a text line built from the package name,
     * through a share chooser.
     */
    public void shareImage() {
        LogUtil.logError("ShareImage", "SharImage");
        try {
            if (PrefUtils.getPref(
                    getHostActivity(),
                    "BahubaliTattoo Editor:PREF_SAVEDPATH", "") != null
                    && PrefUtils.getPref(
                    getHostActivity(),
                    "BahubaliTattoo Editor:PREF_SAVEDPATH", "")
                    .trim().length() > 0) {
                savedPath = PrefUtils.getPref(getHostActivity(),
                        "BahubaliTattoo Editor:PREF_SAVEDPATH", "");
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, "Download App(Free):  http://play.google.com/store/apps/details?id="
                    + getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + savedPath));
            LogUtil.logError("", "file://" + imagePath);
            startActivity(Intent.createChooser(share, "Share Support Image"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sorts results by request code: 36551 is a gallery pick, 36552 the camera, 36554 a sticker,
     * 36555 text and 36556 a crop. Unknown codes are ignored, and each case catches its own
     * exceptions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logError("requestCode=" + requestCode, "resultCode="
                + resultCode);

        switch (requestCode) {
            case 36551:
                try {
                    if ((resultCode == Activity.RESULT_OK)) {
                        if (data != null) {

                            if (data != null && data.getData() != null) {
                                Uri fileUri = data.getData();
                                LogUtil.logError(logTag, "tmp_fileUri : " + fileUri.getPath());
                                // The content Uri is turned into a file path so onFileChosen can
                                // check that the file exists.
                                String path = ImagePathResolver.resolvePath(getHostActivity(),fileUri);
                                pendingFile = new File(path);
                                LogUtil.logError(logTag, "fileUri : " + pendingFile.getAbsolutePath());
                                onFileChosen();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 36552:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        onCameraResult(data);
                    } else if (resultCode == Activity.RESULT_CANCELED) {

                    } else {

                        try {

                            ImageUtils.showToast(getApplicationContext(), getString(R.string.failed_capture_image));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 36554:
                try {
                    if ((resultCode == Activity.RESULT_OK)) {
                        // A result with no extras throws inside the try and is swallowed, so no
                        // sticker is added.
                        if (data != null && data.getExtras().containsKey("image")) {


                            String sticker_path = (String) data.getExtras().get("image");
                            LogUtil.logError(logTag, "sticker_path : " + sticker_path);
                            // The sticker loads asynchronously, so the overlay appears later; if
                            // loading fails, no overlay is added.
                            imageLoader.loadImage(sticker_path, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    addOverlay(loadedImage,true);
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 36555:
                try {
                    if ((resultCode == Activity.RESULT_OK)) {
                        if (data != null && data.getExtras().containsKey("image")) {


                            String sticker_path = (String) data.getExtras().get("image");
                            LogUtil.logError(logTag, "sticker_path : " + sticker_path);
                            try {
                                File imgFile = new  File(sticker_path);
                                if(imgFile.exists()){

                                    Bitmap bmp = null;

                                    // The decode is only checked for logging; a null bitmap still
                                    // goes to addOverlay.
                                    bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    if(bmp == null){
                                        LogUtil.logError("bmp", "Null");
                                    }
                                    addOverlay(bmp,false);
                                }else{
                                    LogUtil.logError("imgFile.exists()", "="+imgFile.exists());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.logError("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 36556:
                try {
                    if ((resultCode == Activity.RESULT_OK)) {
                        if (data != null && data.getExtras().containsKey("imageUri")) {


                            // imagePath is replaced before the existence check, so it keeps the
                            // new value even when the file is missing.
                            imagePath = (String) data.getExtras().get("imageUri");
                            LogUtil.logError(logTag, "image_path : " + imagePath);
                            try {
                                File imgFile = new  File(imagePath);
                                if(imgFile.exists()){

                                    Bitmap bmp = null;

                                    bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    if(bmp == null){
                                        LogUtil.logError("bmp", "Null");
                                    }
                                    // loadSourceImage decodes the file again itself; the bitmap
                                    // decoded above is only used for the null log.
                                    loadSourceImage();
                                }else{
                                    LogUtil.logError("imgFile.exists()", "="+imgFile.exists());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.logError("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Runs in this order: inflate, initViews, initAds, read the path extra, look up the frames,
     * then load the image. finish() does not return early, so the steps after it still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        initViews();
        initAds();
        try {
            Bundle extras = getIntent().getExtras();
            // Missing extras throw here, and the catch below finishes the activity.
            if (extras.containsKey("Imagepath")) {
                imagePath = extras.getString("Imagepath");
                LogUtil.logError("CroppedImagePath",""+imagePath);
                if (imagePath == null) {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // These frames are looked up after initViews, and before loadSourceImage and any overlay
        // work that needs them.
        imageFrame = (FrameLayout)findViewById(R.id.layout_frame_pic);
        overlayContainer = (FrameLayout) findViewById(R.id.save_frame);
        loadSourceImage();

        logEvent(this.getLocalClassName(), null);

        // A press or release on the image frame takes edit mode off the active overlay. Returning
        // false leaves the event unconsumed.
        imageFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        clearActiveOverlay();
                        break;
                    case MotionEvent.ACTION_UP:
                        clearActiveOverlay();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The banner is destroyed before the base class tears the activity down.
     */
    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Pauses the banner when the activity pauses.
     */
    @Override
    public void onPause() {
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results are also passed to PermissionHelper together with the host activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(requestCode, permissions, grantResults, getHostActivity());
    }

    /**
     * Each resume resumes the banner and counts toward the every-third interstitial.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showInterstitialAd();
    }

    /**
     * Checks the clicked view against each toolbar field in turn. The tool buttons hide the effect
     * panel and deselect the effect icon, except the effect button, which shows the panel.
     */
    public View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == tattoosLayout) {
                effectButton.setSelected(false);
                effectPanel.setVisibility(View.GONE);
                openStickerPicker();
            }
            if (v == addTextLayout) {
                effectButton.setSelected(false);
                effectPanel.setVisibility(View.GONE);
                openTextEditor();
            }
            if (v == effectLayout) {
                effectButton.setSelected(true);
                effectPanel.setVisibility(View.VISIBLE);

            }
            if (v == cropLayout) {
                effectButton.setSelected(false);
                effectPanel.setVisibility(View.GONE);

                Intent i = new Intent(getHostActivity(), CropActivity.class);
                Bundle extras = new Bundle();
                // The crop screen gets the current path, and its result returns under 36556.
                extras.putString("Imagepath", imagePath.toString());
                i.putExtras(extras);
                startActivityForResult(i, 36556);
            }
            if (v == addPicLayout) {
                effectButton.setSelected(false);
                effectPanel.setVisibility(View.GONE);
                showImageSourceDialog();
            }
            if(v == saveButton){

                // The active overlay leaves edit mode before the task captures the container.
                clearActiveOverlay();
                ProcessImageTask task = new ProcessImageTask(1);
                task.execute();
                showInterstitialAd();

            }
            if(v == shareButton){

                clearActiveOverlay();
                ProcessImageTask task = new ProcessImageTask(4);
                task.execute();
            }
            if(v == setAsButton){

                clearActiveOverlay();
                new ProcessImageTask(3).execute();
            }

            // Opens the saved-work screen without waiting for a result.
            if(v == myWorkButton){
                Intent in = new Intent(getHostActivity(), MyWorkActivity.class);
                startActivity(in);
            }



        }
    };

}
