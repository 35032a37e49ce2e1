// Stand-in for the ad service's listener (com.google.android.gms.ads): no ad ever fills, so none
// of these is called by the stand-in; the screens' overrides stay as they are.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void c() {
    }
}
