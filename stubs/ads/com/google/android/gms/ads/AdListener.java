// Stand-in for the ad service's AdListener: told when a stand-in interstitial has loaded or got no
// ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
