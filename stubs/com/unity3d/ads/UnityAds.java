// Stand-in for Unity Ads (ad services are not rebuilt): every placement asked about is ready once
// initialized, and a show logs the ad and finishes it as watched.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { }

    private static final Set<String> placements = new LinkedHashSet<String>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static boolean isReady(String placementId) {
        placements.add(placementId);
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        initialized = true;
        for (String placementId : placements) {
            listener.onUnityAdsReady(placementId);
        }
    }

    public static void show(Activity activity, String placementId) {
        Log.i("UnityAds", "ad shown: " + placementId);
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
