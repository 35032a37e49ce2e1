/*
 * Shows a Yes/No dialog. Yes calls ImageUtils.openPlayStore with the activity's own package name,
 * and No finishes the activity only when finishOnNo is true.
 */
package com.app.tattto.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class DialogHelper {

	public void showDialog(final Activity activity, String title, String msg,
			final Boolean finishOnNo) {

		try {
			// Picks the Holo light dialog theme without an action bar on Honeycomb and later, and
			// the plain light theme without a title bar before that.
			ContextThemeWrapper contextThemeWrapper = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ? new ContextThemeWrapper(
					activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar)
					: new ContextThemeWrapper(activity,
							android.R.style.Theme_Light_NoTitleBar);
			AlertDialog internetDialog = new AlertDialog.Builder(contextThemeWrapper)
					.create();
			// A null, empty or whitespace-only title leaves the dialog untitled.
			if (title != null && (title.trim().length() > 0))
				internetDialog.setTitle(title);
			internetDialog.setMessage(msg);
			internetDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ImageUtils.openPlayStore(activity, activity.getPackageName());

						}

					});
			internetDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								// Unboxing a null finishOnNo throws here, and the catch turns that
								// into a printed trace, so No then just dismisses the dialog.
								if (finishOnNo)
									activity.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});

			internetDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
