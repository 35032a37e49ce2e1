// Stand-in for the ad service's banner size (com.google.android.gms.ads).
package com.google.android.gms.ads;

public class AdSize {

    /** The size the screens ask for; the stand-in banner never fills, so it takes no room. */
    public static final AdSize g = new AdSize();
}
