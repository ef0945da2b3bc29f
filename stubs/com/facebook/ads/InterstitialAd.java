// Stand-in for Facebook Audience Network's InterstitialAd (ad services are not rebuilt): a load succeeds
// at once, a show logs the ad, displays and dismisses it, and the ad is used up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loaded = true;
        adListener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("FacebookAds", "interstitial shown: " + placementId);
        adListener.onInterstitialDisplayed(this);
        adListener.onLoggingImpression(this);
        adListener.onInterstitialDismissed(this);
        loaded = false;
    }

    public void destroy() {
        loaded = false;
    }
}
