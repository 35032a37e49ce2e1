// Stand-in for the ad service's banner (com.google.android.gms.ads): an empty view that never
// fills, so no ad shows and the screens keep their banner containers hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Only logs, whereas the real AdView fetches an ad and tells its listener.
     */
    public void loadAd(AdRequest request) {
        Log.d("AdView", "no banner for " + adUnitId);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
