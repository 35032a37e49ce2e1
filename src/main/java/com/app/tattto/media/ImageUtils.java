/*
 * Static helpers for the image screens: creating target files and names on external storage,
 * writing bitmaps as PNG, correcting rotation from EXIF data, listing assets and setting up the
 * shared ImageLoader. A few device checks sit alongside them. Saved file names come from
 * generateImageName, a timestamp with one-second resolution. The camera file and the image cache
 * share a dot-named folder, while saveBitmap and saveBitmapNamed each write to their own folder at
 * the storage root. Most methods catch their own exceptions, print the stack trace and return a
 * fallback such as the input bitmap, null, false or an empty list, so callers must check return
 * values rather than expect exceptions.
 */
package com.app.tattto.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.tattto.MyApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.bahubalitattoo.bahubali.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    public static int counter = 0;


    /**
     * Writes the bitmap as lossless PNG under a folder at the external storage root and stores the
     * written path in preferences under a fixed key. Every return hands back the same bitmap it
     * was given, after a failed mkdir, an IOException or success alike. The return value therefore
     * says nothing about the write; only the preference records where the file went. mkdir creates
     * only the last level, which suffices because the parent is the storage root.
     */
    public static Bitmap saveBitmap(Activity activity, Bitmap finalBitmap) {
        File sizeDir = new File(Environment.getExternalStorageDirectory() + "/BahubaliTattoo");
        if (!sizeDir.exists()) {
            if (!sizeDir.mkdir()) {
                return finalBitmap;
            }
        }
        try {
            String path = sizeDir + "/" + generateImageName();
            FileOutputStream out = new FileOutputStream(path);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            LogUtil.logError("sdcardPath", path);
            if (path != null && path.trim().length() > 0) {
                PrefUtils.savePref(activity, "BahubaliTattoo Editor:PREF_SAVEDPATH", path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return finalBitmap;
    }

    /**
     * Reads the orientation tag of the file at photoPath and rotates the bitmap clockwise by 90,
     * 180 or 270 degrees to match. Any other value, including undefined or a mirrored orientation,
     * leaves the matrix at identity, and createBitmap still runs. For example, a 4000x3000 bitmap
     * tagged ROTATE_90 comes back 3000x4000. If the file cannot be read, the exception is
     * swallowed and the input bitmap is returned unrotated.
     */
    public static Bitmap applyExifRotation(Bitmap finalBitmap,String photoPath){
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            LogUtil.logDebug("EXIF", "Exif: " + exifOrientation);
            Matrix matrix = new Matrix();
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                LogUtil.logDebug("EXIF", "Exif: " + exifOrientation);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                LogUtil.logDebug("EXIF", "Exif: " + exifOrientation);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                LogUtil.logDebug("EXIF", "Exif: " + exifOrientation);
            }

            finalBitmap = Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), matrix, true); // rotating bitmap
        }catch (Exception e) {
            e.printStackTrace();
        }
        return finalBitmap;
    }

    /**
     * Returns only a File handle; nothing is written here, since the camera app fills the file.
     * With external storage mounted, the folder comes from StorageUtils.getOwnCacheDirectory for a
     * dot-named path on it. Otherwise a dot-named folder under the system root directory is used.
     * Null is returned only when the folder is missing and mkdirs fails, which openCamera treats
     * as having no file.
     */
    public static File createImageFile(Activity activity) {
        // External sdcard location
        File mediaStorageDir;
        if (isExternalStorageMounted())
            mediaStorageDir = StorageUtils.getOwnCacheDirectory(activity,Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/.BahubaliTattoo");
        else{
            mediaStorageDir = new File(Environment.getRootDirectory(), ".BahubaliTattoo");
        }
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                LogUtil.logDebug(".BahubaliTattoo", "Oops! Failed create .BahubaliTattoo directory");
                return null;
            }
        }

        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator + generateImageName());
    }

    /**
     * The name has one-second resolution, so two saves within the same second get the same name.
     * saveBitmap then overwrites the earlier file, and saveBitmapNamed keeps it and skips writing.
     * Locale.getDefault() decides how the digits are formatted.
     */
    public static String generateImageName(){
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "IMG" + "_" + timeStamp + ".PNG";
        return imageFileName;
    }

    /**
     * Saves into a folder separate from saveBitmap's. A non-blank imagePath is used as a bare file
     * name inside it; otherwise a generated name is used. An existing file with that name is left
     * untouched but still reported, so repeating a call with the same name returns the old file's
     * path without rewriting it. On success the file goes to addToGallery and its full path is
     * returned. A failed mkdir or an IOException gives null.
     */
    public static String saveBitmapNamed(Activity activity, String imagePath, Bitmap finalBitmap) {
        File sizeDir = new File(Environment.getExternalStorageDirectory() + "/BahubaliTattoos");
        if (!sizeDir.exists()) {
            if (!sizeDir.mkdir()) {
                return null;
            }
        }
        try {
            String path;
            if(ImageUtils.isNotBlank(imagePath)){
                path = sizeDir + "/" + imagePath;
            }else
                path = sizeDir + "/" + generateImageName();
            if (!ImageUtils.fileExists(path)) {
                FileOutputStream out = new FileOutputStream(path);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            LogUtil.logError("sdcardPath", path);
            if (path == null || path.trim().length() == 0) {
                return null;
            }
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            addToGallery(activity, new File(path));
            return path;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns entry names directly inside the asset folder path. They are names only, not full
     * paths, and the listing is not recursive. An unreadable folder gives an empty list.
     */
    public static ArrayList<String> listAssets(Context context, String path) {
        ArrayList<String> assets = new ArrayList<String>();
        AssetManager assetManager = context.getAssets();
        String[] list;
        try {
            list = assetManager.list(path);
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    LogUtil.logError("i=" + i, "=> " + list[i]);
                    assets.add(list[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assets;
    }

    /**
     * Tries the market: scheme first and falls back to the store's web page when no activity
     * handles it. name is the package id appended to both.
     */
    public static void openPlayStore(Activity activity, String name) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + name)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + name)));
        }
    }

    /**
     * Relies on the application context being MyApplication. An exception from the cast or the
     * scan call is caught and printed, leaving the already written file as it is.
     */
    public static void addToGallery(Context context, File file) {
        try {
            ((MyApplication) context.getApplicationContext())
                    .onCreateScanFileToGallary(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either the mobile or the Wi-Fi network reports connected; Wi-Fi is checked only if
     * mobile was not connected. Other network types are not consulted. A missing
     * ConnectivityManager or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isinternet = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobileNetwork = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileNetwork != null) {
                    if (mobileNetwork.isConnected()) {
                        isinternet = true;
                    }
                }
                if (!isinternet && wifiNetwork != null) {
                    if (wifiNetwork.isConnected()) {
                        isinternet = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isinternet;
    }

    /**
     * False for null, empty and whitespace-only strings; for example, "  " trims to length 0.
     */
    public static boolean isNotBlank(String string) {
        try {
            if (string != null) {
                if (string.trim().length() > 0) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Besides measuring, this recolours the activity's status bar to header_color. Both happen
     * only on API 21 and above. Below that, or when an exception occurs, the initial value is
     * returned unchanged, and callers must not treat it as a width.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getScreenWidth(Activity activity) {
        int screenWidth = -16777216;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // Clear the translucent status bar and colour it instead
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.header_color));
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID. On an exception the initial empty value is returned.
     */
    public static String getAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Any exception from creating or showing the toast is caught and printed, so callers need not
     * guard it.
     */
    public static void showToast(Context context,String msg){
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * True only for MEDIA_MOUNTED; read-only or absent media count as not mounted.
     */
    public static boolean isExternalStorageMounted(){return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);}

    /**
     * Returns true for directories as well, since File.exists does not tell them apart.
     */
    public static boolean fileExists(String filename) {
        try {
            File file = new File(filename);
            if (file.exists()) {
                return true;
            }
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    /**
     * Same as listAssets with the folder fixed to "font".
     */
    public static ArrayList<String> listFontAssets(Context context) {
        ArrayList<String> assets = new ArrayList<String>();
        AssetManager assetManager = context.getAssets();
        String[] list;
        try {
            list = assetManager.list("font");
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    LogUtil.logError("i=" + i, "=> " + list[i]);
                    assets.add(list[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assets;
    }

    /**
     * Configures the process-wide ImageLoader singleton with a disk cache in the dot-named
     * external folder, a weak-reference memory cache, exact scaling, RGB_565 bitmaps and EXIF
     * ignored. If building or init throws, it retries the same setup without the disk cache
     * setting. If that also fails, the exception is dropped, and the result may be null or a
     * loader taken from getInstance before the failure.
     */
    public static ImageLoader initImageLoader(Context context) {
        ImageLoader imageLoader = null;
        DisplayImageOptions options = null;
        try {
            File cacheDir = StorageUtils.getOwnCacheDirectory(context, Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/.BahubaliTattoo");
            // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving memory per bitmap
            // at the cost of transparency. For example, a 1000x1000 image takes 2 MB instead of 4
            // MB.
            options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .memoryCache(new WeakMemoryCache())
                    .build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }catch (Exception e){
            try{
            options = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true).considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)
                    .memoryCache(new WeakMemoryCache())
                    .build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
            }catch (Exception ex){}
        }
        return imageLoader;
    }

}
