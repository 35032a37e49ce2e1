/*
 * Builds form parameters for the loopj async HTTP client. One set is for first install, with
 * device type, token and user name; one carries a paging offset; one has device type and token.
 * Every set includes an apikey.
 */
package com.app.tattto.media;

import android.app.Activity;

public class RequestParams {

	public static com.loopj.android.http.RequestParams buildFirstInstallParams(Activity act) {
		// The library type is written in full because this class shares its simple name
		// RequestParams.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

		params.put("device_type", "Android_Applock");
		params.put("device_token", ImageUtils.getAndroidId(act));
		params.put("user_name", "BahubaliTattoo");
		params.put("apikey", "YOUR_API_KEY");
		return params;
	}

	public static com.loopj.android.http.RequestParams buildIdeaImagesParams(Activity act, String offset) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

		params.put("offset", offset);
		params.put("apikey", "YOUR_API_KEY");
		return params;
	}

	public static com.loopj.android.http.RequestParams buildAppParams(Activity act) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

		params.put("device_type", "Android");
		params.put("device_token", ImageUtils.getAndroidId(act));
		params.put("apikey", "YOUR_API_KEY");
		return params;
	}

}
