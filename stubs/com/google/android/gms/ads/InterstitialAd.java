// Stand-in for AdMob's InterstitialAd (ad services are not rebuilt): a load succeeds at once,
// a show logs the ad, opens and closes it, and the ad is used up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        Log.i("AdMob", "interstitial shown: " + adUnitId);
        adListener.onAdOpened();
        adListener.onAdClosed();
        loaded = false;
    }
}
