// Stand-in for the ad service's interstitial (com.google.android.gms.ads): it never loads, so
// isLoaded() stays false and show() is never reached by the screens.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "no interstitial for " + adUnitId);
    }

    /**
     * Always false here; the real one turns true after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
