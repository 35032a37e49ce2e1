/*
 * Gives the app one place to hand saved pictures to the media scanner.
 */
package com.app.tattto;

import android.app.Application;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * The app's Application. ImageUtils.addToGallery casts the application context to it.
 */
public class MyApplication extends Application {

	/**
	 * Hands the file to the media scanner so that the gallery shows it.
	 */
	public void onCreateScanFileToGallary(File file) {
		// Null MIME types let the scanner infer the type from the file, and a null callback means
		// completion is not reported.
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null, null);
	}
}
