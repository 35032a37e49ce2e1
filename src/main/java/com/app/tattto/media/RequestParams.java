package com.app.tattto.media;

import android.app.Activity;

import com.a.a.a.o;

public class RequestParams {

	/**
	 * Each builder starts a fresh parameter set. First-install and app params both send the
	 * Android ID as device_token.
	 */
	public static o buildFirstInstallParams(Activity act) {
		o params = new o();

		params.a("device_type", "Android_Applock");
		params.a("device_token", ImageUtils.getAndroidId(act));
		params.a("user_name", "BahubaliTattoo");
		params.a("apikey", "YOUR_API_KEY");
		return params;
	}

	public static o buildIdeaImagesParams(Activity act, String offset) {
		o params = new o();

		params.a("offset", offset);
		params.a("apikey", "YOUR_API_KEY");
		return params;
	}

	public static o buildAppParams(Activity act) {
		o params = new o();

		params.a("device_type", "Android");
		params.a("device_token", ImageUtils.getAndroidId(act));
		params.a("apikey", "YOUR_API_KEY");
		return params;
	}

}
