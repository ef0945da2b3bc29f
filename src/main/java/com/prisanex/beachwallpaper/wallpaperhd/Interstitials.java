/*
 * Loads and shows full-screen interstitial ads from AdMob, Facebook or Unity Ads. The network is
 * picked by comparing the lowercased name given to setNetwork with three identifiers that init
 * reads from the "referee" preferences. loadAndShow loads an ad and shows it once it is ready,
 * while preload only loads one and leaves the display to showPreloaded, usually after isPreloaded
 * reports it ready. showPreloaded, and showLoaded on loadAndShow's AdMob path, may first start the
 * landscape activity for a result; onActivityResult then calls show, which uses resultPending to
 * choose between the two loaded ads. Per-day show and click counters live in the same preferences
 * and are read back by showsToday and clicksToday.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Holds only static members, so every caller shares one host activity, one preferences handle and
 * one set of loaded ads, and a call from a second activity overwrites the first caller's state.
 */
public class Interstitials {
    /**
     * AdMob interstitial created by preload. show displays it when resultPending is false, and
     * release sets it to null.
     */
    public static InterstitialAd brett;
    /**
     * Activity passed to the latest loadAndShow or preload. Ads are created against it,
     * isPreloaded and showPreloaded compare its class name with the caller's, and the click
     * callbacks reload prefs from it.
     */
    private static Activity hostActivity;
    /**
     * Incremented by every loadAndShow and preload call before the network is checked, even if
     * loading later fails. isPreloaded returns false while it is still zero.
     */
    private static int adCount;
    /**
     * Shared handle on the "referee" preferences. Most methods reassign it from whichever activity
     * called last, and show and the ad callbacks use whatever handle is current at that moment.
     */
    private static SharedPreferences prefs;
    /**
     * Set to "" by init and used as every lookup default and as the replacement when dashes are
     * stripped from dates. It stays null until init runs.
     */
    private static String emptyString;
    /**
     * Read by init and appended to AdMob error codes and to logged error messages.
     */
    private static String errorSuffix;
    private static Context toastContext;
    /**
     * Fallback used when the "largo" preference is absent. Whichever of the two is used must parse
     * as a decimal integer, or init throws NumberFormatException.
     */
    private static String largoDefault;
    private static com.facebook.ads.InterstitialAd facebookAd;
    /**
     * Request code used to start landscape. onActivityResult ignores results carrying any other
     * code.
     */
    private static int requestCode;
    /**
     * AdMob interstitial created by loadAndShow. show displays it only while resultPending is
     * true.
     */
    private static InterstitialAd adMobInterstitial;
    private static AdRequest adRequest;
    /**
     * Facebook interstitial created by loadAndShow. show displays it only while resultPending is
     * true.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    //true when the ad loaded by loadAndShow is shown instead of the one preloaded by preload
    private static boolean resultPending;
    /**
     * Slot passed to the latest showPreloaded or showLoaded call, set only after the class-name
     * check in showPreloaded passes.
     */
    public static String shownSlot;
    public static String lastSlot;
    /**
     * Slot of the latest loadAndShow. The loadAndShow click callbacks and both sets of Unity
     * finish callbacks add their click counts under it.
     */
    public static String sympathy;
    /**
     * Slot of the latest preload, used by preload's AdMob and Facebook click callbacks.
     */
    public static String preloadedSlot;
    /**
     * Set by showPreloaded. Its startActivityForResult launches landscape, so the result comes
     * back to that activity.
     */
    private static Activity callerActivity;
    /**
     * Application context of the latest showPreloaded caller, used for toasts in isPreloaded,
     * showPreloaded and show. It is null until showPreloaded has run.
     */
    private static Context appContext;
    /**
     * Unity game id parsed from the unit id given to preload, or "" if that id was not in the
     * two-part form.
     */
    public static String verb = "";
    private static String unityKey;
    /**
     * Unity game id parsed by loadAndShow, paired with polynomial, which holds the placement that
     * show uses when resultPending is true.
     */
    public static String maintained = "";
    public static String polynomial = "";
    /**
     * Unity placement parsed by preload. isPreloaded checks its readiness and show displays it
     * when resultPending is false.
     */
    public static String plugin = "";
    private static String dash;
    private static String facebookKey;
    private static String adMobKey;
    /**
     * Network name compared with equals, which is case-sensitive. Because setNetwork lowercases
     * it, a stored key with capitals never matches.
     */
    private static String adType;

    /**
     * Must run before any load, check or show method. Until then adType is null, and those methods
     * throw inside their own catch blocks, so they only log or toast.
     */
    public static void setNetwork(String type){
        adType = type.toLowerCase();
    }

    /**
     * Runs its body only once per process, because getString with the non-null default "" leaves
     * facebookKey non-null after the first run.
     */
    public static void init(Activity activity) {
        if (facebookKey==null) {
            prefs = activity.getSharedPreferences("referee", Context.MODE_PRIVATE);
            adCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("silently", emptyString);
            largoDefault = prefs.getString("bags", emptyString);
            facebookKey = prefs.getString("eashan", emptyString);
            adMobKey = prefs.getString("kids", emptyString);
            unityKey = prefs.getString("reputation", emptyString);
            // The value under "largo", or largoDefault when that key is absent, must be a decimal
            // integer. Otherwise this throws and the remaining fields, including dash, stay unset.
            requestCode = Integer.parseInt(prefs.getString("largo", largoDefault));
            // dash is needed by every date key built elsewhere. Calling those methods before init
            // makes replace throw on a null target.
            dash = "-";
        }
    }

    /**
     * Returns today's show count for a slot, as counted by showPreloaded and showLoaded, or 0 if
     * none. The key is "purchased" plus java.sql.Date's year-month-day text with dashes removed
     * (eight digits) plus the slot. Because the date is part of the key, each new local day starts
     * from 0.
     */
    public static long showsToday(Activity activity, String key){
        String purchaseCountKey = "purchased"+(new Date(System.currentTimeMillis())).toString().replace(dash,emptyString)+ key;
        prefs = activity.getSharedPreferences("referee", Context.MODE_PRIVATE);
        return prefs.getLong(purchaseCountKey, 0L);
    }

    /**
     * Returns today's click count for a slot, recorded by the click and Unity finish callbacks
     * under "hindi" plus the dashless date plus the slot, or 0 if none.
     */
    public static long clicksToday(Activity activity, String key){
        String hindiCountKey = "hindi"+(new Date(System.currentTimeMillis())).toString().replace(dash,emptyString)+ key;
        prefs = activity.getSharedPreferences("referee", Context.MODE_PRIVATE);
        return prefs.getLong(hindiCountKey, 0L);
    }

    /**
     * Counts this call for the slot and decides whether an ad is due. The count is stored under
     * "uruguay"+slot and persists across launches. A non-null Boolean is always returned, but null
     * Long arguments throw when unboxed.
     */
    public static Boolean isDue(Activity activity, String slot, Long afterValue, Long everyValue, Long percentValue) {
        prefs = activity.getSharedPreferences("referee", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        String countKey = "uruguay"+slot;
        Long callCount = prefs.getLong(countKey, 0L);
        callCount++;
        preferencesEditor.putLong(countKey, callCount);
        preferencesEditor.apply();
        // The count is saved with apply before the decision, so it grows even when the answer is
        // false.
        prefs = activity.getSharedPreferences("referee", Context.MODE_PRIVATE);
        // Reads the value under "restraint"+slot, which defaults to 0. With that default, a
        // percentValue of 0 never allows an ad and any positive percentValue always does.
        Long randomNumber = prefs.getLong("restraint"+slot, 0L);
        // Calls after the first afterValue ones, counted from 0. Example with afterValue 2 and
        // everyValue 3: calls 1 and 2 fail the first test; call 3 gives 0 and may show; calls 4
        // and 5 give remainders 1 and 2; call 6 gives 3 and may show again.
        Long skipped = callCount-afterValue-1;

        // The && order keeps the modulus from running while callCount is at most afterValue. Once
        // past that point, everyValue must be non-zero or the remainder throws
        // ArithmeticException, which this method does not catch.
        if ((callCount > afterValue && skipped % everyValue ==0 && randomNumber<percentValue)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads an interstitial and shows it once ready. preScreenMs is used only on the AdMob path,
     * where onAdLoaded hands it to showLoaded. The Facebook path shows from onAdLoaded and the
     * Unity path from onUnityAdsReady, so neither one counts a show or starts landscape.
     */
    public static void loadAndShow(final String unitId, final Activity activity, final Long preScreenMs, final String slot){
        prefs = activity.getSharedPreferences("referee", Context.MODE_PRIVATE);
        try {
            hostActivity = activity;
            toastContext = activity;
            sympathy = slot;
            lastSlot = slot;
            // Counted before the network check, so a call with an unknown network still makes
            // adCount non-zero.
            adCount ++;

            if (adType.equals(adMobKey)) {
                adMobInterstitial = new InterstitialAd(hostActivity);
                adMobInterstitial.setAdUnitId(unitId);
                adRequest = new AdRequest.Builder().build();

                adMobInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        if (adMobInterstitial !=null){
                            Interstitials.showLoaded(hostActivity,preScreenMs,slot);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The error goes to standard output. A toast is added only when the
                        // boolean under "midwest" is true, the same switch that gates every toast
                        // here.
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("midwest", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }


                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor preferencesEditor = prefs.edit();
                        //counting the actual clicks
                        String date = (new Date(System.currentTimeMillis())).toString();
                        String purchasedKey = "hindi" + date.replace(dash, emptyString) + sympathy;
                        Long hindiCount = prefs.getLong(purchasedKey, 0L);
                        hindiCount++;
                        preferencesEditor.putLong(purchasedKey, hindiCount);
                        purchasedKey = "hindi" + date.replace(dash, emptyString) + prefs.getString("remarkably", emptyString);
                        hindiCount = prefs.getLong(purchasedKey, 0L);
                        preferencesEditor.putLong(purchasedKey, hindiCount+1);
                        preferencesEditor.apply();
                        prefs = hostActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
                    }


                    @Override
                    public void onAdClosed() {
                    }
                });
                adMobInterstitial.loadAd(adRequest);
            } else if (adType.equals(facebookKey)) {
                // The unit id is used directly as the Facebook placement, with no splitting.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(hostActivity, unitId);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        System.out.println(error.getErrorMessage());
                        if (prefs.getBoolean("midwest", false)) {
                            Toast.makeText(toastContext, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookInterstitial != null) {
                            // Shown straight from the load callback, bypassing showLoaded, so no
                            // "purchased" count is written, resultPending keeps its last value and
                            // landscape is never started.
                            facebookInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor preferencesEditor = prefs.edit();
                        String date = (new Date(System.currentTimeMillis())).toString();
                        String purchasedKey = "hindi" + date.replace(dash, emptyString) + sympathy;
                        Long hindiCount = prefs.getLong(purchasedKey, 0L);
                        hindiCount++;
                        preferencesEditor.putLong(purchasedKey, hindiCount);
                        purchasedKey = "hindi" + date.replace(dash, emptyString) + prefs.getString("remarkably", emptyString);
                        hindiCount = prefs.getLong(purchasedKey, 0L);
                        preferencesEditor.putLong(purchasedKey, hindiCount + 1);
                        preferencesEditor.apply();
                        prefs = hostActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                facebookInterstitial.loadAd();
            } else if (adType.equals(unityKey)) {
                // Expects a unit id of the form "gameId#placementId". For example, "A#B" gives
                // maintained "A" and polynomial "B". "A", "A#" or "A#B#C" give a length other than
                // 2, which leaves both empty and, with "midwest" set, toasts the "chew" text.
                String[] separated = unitId.split("#");
                maintained = "";
                polynomial = "";
                if (separated.length == 2) {
                    maintained = separated[0];
                    polynomial = separated[1];
                    // Initializes only when the placement is not ready yet. The ready callback
                    // then shows it.
                    if (!UnityAds.isReady(polynomial)) {
                        UnityAds.initialize(hostActivity, maintained, (new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {

                                // onUnityAdsReady can fire for any placement of the game, so only
                                // the one parsed here is shown.
                                if (placementId.equals(polynomial)) {
                                    UnityAds.show(hostActivity, polynomial);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // COMPLETED and ERROR both add to the click counters in the same
                                // way, while SKIPPED records nothing.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor preferencesEditor = prefs.edit();
                                    String date = (new Date(System.currentTimeMillis())).toString();
                                    String purchasedKey = "hindi" + date.replace(dash, emptyString) + sympathy;
                                    Long hindiCount = prefs.getLong(purchasedKey, 0L);
                                    hindiCount++;
                                    preferencesEditor.putLong(purchasedKey, hindiCount);
                                    purchasedKey = "hindi" + date.replace(dash, emptyString) + prefs.getString("remarkably", emptyString);
                                    hindiCount = prefs.getLong(purchasedKey, 0L);
                                    preferencesEditor.putLong(purchasedKey, hindiCount + 1);
                                    preferencesEditor.apply();
                                    prefs = hostActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor preferencesEditor = prefs.edit();
                                    String date = (new Date(System.currentTimeMillis())).toString();
                                    String purchasedKey = "hindi" + date.replace(dash, emptyString) + sympathy;
                                    Long hindiCount = prefs.getLong(purchasedKey, 0L);
                                    hindiCount++;
                                    preferencesEditor.putLong(purchasedKey, hindiCount);
                                    purchasedKey = "hindi" + date.replace(dash, emptyString) + prefs.getString("remarkably", emptyString);
                                    hindiCount = prefs.getLong(purchasedKey, 0L);
                                    preferencesEditor.putLong(purchasedKey, hindiCount + 1);
                                    preferencesEditor.apply();
                                    prefs = hostActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("midwest", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }), prefs.getBoolean("midwest", false));
                    }
                } else if (prefs.getBoolean("midwest", false)) {
                    Toast.makeText(toastContext, prefs.getString("chew", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch(Exception exc) {
            System.out.println(exc.getMessage());
            if (prefs.getBoolean("midwest", false)) {
                Toast.makeText(toastContext, exc.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    //preloads an interstitial that showPreloaded shows later
    public static void preload(String adUnitId, Activity parentActivity, String slot){
        // Repeats the loadAndShow set-up but stores the ad in brett, facebookAd or verb and
        // plugin. Every load callback that could show it is left empty, so nothing appears until
        // show runs. The slot goes to preloadedSlot rather than sympathy.
        prefs = parentActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);

        try{
            hostActivity = parentActivity;
            toastContext = parentActivity;
            preloadedSlot = slot;
            lastSlot = slot;
            adCount ++;

            if (adType.equals(adMobKey)) {
                brett = new InterstitialAd(hostActivity);
                brett.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                brett.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Unlike loadAndShow, failures here go to Logcat under the "ezine" tag.
                        Log.e("ezine", errorCode + errorSuffix);
                        if (prefs.getBoolean("midwest", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }


                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor preferencesEditor = prefs.edit();
                        //counting the actual clicks
                        String date = (new Date(System.currentTimeMillis())).toString();
                        String purchasedKey = "hindi"+date.replace(dash,emptyString)+preloadedSlot;
                        Long hindiCount = prefs.getLong(purchasedKey, 0L);
                        hindiCount++;
                        preferencesEditor.putLong(purchasedKey, hindiCount);
                        purchasedKey = "hindi"+date.replace(dash,emptyString)+prefs.getString("remarkably",emptyString);
                        hindiCount = prefs.getLong(purchasedKey, 0L);
                        preferencesEditor.putLong(purchasedKey, hindiCount+1);
                        preferencesEditor.apply();
                        //reset the prefs variable, could be from last activity now
                        prefs = hostActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
                    }


                    @Override
                    public void onAdClosed() {
                    }
                });
                brett.loadAd(adRequest);
            } else if (adType.equals(facebookKey)) {
                facebookAd = new com.facebook.ads.InterstitialAd(hostActivity, adUnitId);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("ezine", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("midwest", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor preferencesEditor = prefs.edit();

                        String date = (new Date(System.currentTimeMillis())).toString();
                        String purchasedKey = "hindi" + date.replace(dash, emptyString) + preloadedSlot;
                        Long hindiCount = prefs.getLong(purchasedKey, 0L);
                        hindiCount++;
                        preferencesEditor.putLong(purchasedKey, hindiCount);
                        purchasedKey = "hindi" + date.replace(dash, emptyString) + prefs.getString("remarkably", emptyString);
                        hindiCount = prefs.getLong(purchasedKey, 0L);
                        preferencesEditor.putLong(purchasedKey, hindiCount + 1);
                        preferencesEditor.apply();
                        prefs = hostActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookAd.loadAd();
            } else if (adType.equals(unityKey)) {
                // Same "gameId#placementId" split as loadAndShow, but into verb and plugin. Any
                // other form leaves both empty, so isPreloaded then checks readiness of "".
                String[] separated = adUnitId.split("#");
                verb = "";
                plugin = "";
                if (separated.length == 2) {
                    verb = separated[0];
                    plugin = separated[1];
                    // The ready callback does nothing. isPreloaded later asks
                    // UnityAds.isReady(plugin) instead.
                    if (!UnityAds.isReady(plugin)) {
                        UnityAds.initialize(hostActivity, verb, (new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            // These finish callbacks add their counts under sympathy, the
                            // loadAndShow slot, not preloadedSlot.
                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                if (result == UnityAds.FinishState.COMPLETED) {   //completed, skipped, error
                                    SharedPreferences.Editor preferencesEditor = prefs.edit();

                                    String date = (new Date(System.currentTimeMillis())).toString();
                                    String purchasedKey = "hindi" + date.replace(dash, emptyString) + sympathy;
                                    Long hindiCount = prefs.getLong(purchasedKey, 0L);
                                    hindiCount++;
                                    preferencesEditor.putLong(purchasedKey, hindiCount);
                                    purchasedKey = "hindi" + date.replace(dash, emptyString) + prefs.getString("remarkably", emptyString);
                                    hindiCount = prefs.getLong(purchasedKey, 0L);
                                    preferencesEditor.putLong(purchasedKey, hindiCount + 1);
                                    preferencesEditor.apply();
                                    prefs = hostActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {

                                    SharedPreferences.Editor preferencesEditor = prefs.edit();
                                    String date = (new Date(System.currentTimeMillis())).toString();
                                    String purchasedKey = "hindi" + date.replace(dash, emptyString) + sympathy;
                                    Long hindiCount = prefs.getLong(purchasedKey, 0L);
                                    hindiCount++;
                                    preferencesEditor.putLong(purchasedKey, hindiCount);
                                    purchasedKey = "hindi" + date.replace(dash, emptyString) + prefs.getString("remarkably", emptyString);
                                    hindiCount = prefs.getLong(purchasedKey, 0L);
                                    preferencesEditor.putLong(purchasedKey, hindiCount + 1);
                                    preferencesEditor.apply();
                                    prefs = hostActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("midwest", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }), prefs.getBoolean("midwest", false));
                    }
                }
            } else {
                if (prefs.getBoolean("midwest", false)) {
                    // This local shadows the static prefs field and is re-read from toastContext,
                    // which was just set to parentActivity.
                    SharedPreferences prefs = toastContext.getSharedPreferences("referee", Context.MODE_PRIVATE);
                    Toast.makeText(toastContext, prefs.getString("chew", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch(Exception exc) {
            System.out.println(exc.getMessage());
            Log.e("ezine", exc.getMessage() + errorSuffix);
            if (prefs.getBoolean("midwest", false)) {
                Toast.makeText(toastContext, exc.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when an ad was requested, the caller's class matches the activity that
     * preloaded, and the current network reports its preloaded ad ready. Every other case,
     * including exceptions, returns false.
     */
    public static boolean isPreloaded(Activity callerActivity) {
        if (hostActivity ==null) {
            return false;
        }
        if (callerActivity==null) {
            return false;
        }
        prefs = callerActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
        // Compares class names, not instances, so a recreated activity of the same class still
        // counts as a match.
        if (!hostActivity.getLocalClassName().equals(callerActivity.getLocalClassName())) {
            return false;
        }
        try {
            if (adCount == 0) {
                return false;
            }
            if (adType.equals(adMobKey)){
                if (brett == null) {
                    return false;
                }
                return brett.isLoaded();
            } else if (adType.equals(facebookKey)){
                if (facebookAd == null) {
                    return false;
                }
                return facebookAd.isAdLoaded();
            } else if (adType.equals(unityKey)){
                // Clears the loadAndShow Unity ids as a side effect before checking plugin, the
                // placement from preload.
                maintained = "";
                polynomial = "";
                return UnityAds.isReady(plugin);
            } else {
                if (prefs.getBoolean("midwest", false)) {
                    // The toast uses appContext, which is only set once showPreloaded has run.
                    Toast.makeText(appContext, prefs.getString("chew",emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch(Exception exc) {
            Log.e("ezine", exc.getMessage() + errorSuffix);
            if (prefs.getBoolean("midwest", false)) {
                Toast.makeText(appContext, exc.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Shows the ad loaded by preload, first counting the show for the slot. A non-zero preScreenMs
     * starts landscape and defers display to onActivityResult.
     */
    public static void showPreloaded(Activity callerActivity, long preScreenMs, String slot){
        prefs = callerActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
        // Set before the try, so show picks brett, facebookAd or plugin even after an early return
        // or exception here.
        resultPending = false;

        try{
            // The parameter shadows the static field of the same name, so the class qualifier is
            // needed to store it.
            Interstitials.callerActivity = callerActivity;
            appContext = callerActivity.getApplicationContext();
            // If preload never ran, hostActivity is null, this throws, and the catch logs it
            // without showing anything. A different activity class toasts the "beginner" text and
            // returns before counting.
            if (!hostActivity.getLocalClassName().equals(Interstitials.callerActivity.getLocalClassName())) {
                if (prefs.getBoolean("midwest", false)) {
                    Toast.makeText(appContext, prefs.getString("beginner",emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }
            shownSlot = slot;

            // The show is counted here, before display, and is recorded even if landscape is later
            // cancelled.
            SharedPreferences.Editor preferencesEditor = prefs.edit();
            String date = (new Date(System.currentTimeMillis())).toString();
            String purchasedKey = "purchased"+date.replace(dash,emptyString)+slot;
            Long purchaseCount = prefs.getLong(purchasedKey, 0L);
            purchaseCount++;
            preferencesEditor.putLong(purchasedKey, purchaseCount);
            purchasedKey = "purchased"+date.replace(dash,emptyString)+prefs.getString("remarkably",emptyString);
            purchaseCount = prefs.getLong(purchasedKey, 0L);
            preferencesEditor.putLong(purchasedKey, purchaseCount+1);
            preferencesEditor.apply();

            prefs = callerActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
            // With 0 the ad is shown at once. Otherwise landscape receives the duration under
            // "paravasu" and the stored "timetable" string. show then runs only when
            // onActivityResult gets this requestCode with RESULT_OK.
            if (preScreenMs!=0L){
                Intent i = new Intent(appContext, landscape.class);
                i.putExtra("paravasu", preScreenMs);
                i.putExtra("timetable", prefs.getString("timetable",emptyString));
                Interstitials.callerActivity.startActivityForResult(i, requestCode);
            } else {
                show();
            }

        } catch(Exception exc){
            Log.e("ezine", exc.getMessage() + errorSuffix);
            if (prefs.getBoolean("midwest", false)) {
                Toast.makeText(appContext, exc.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from loadAndShow's AdMob onAdLoaded. It sets resultPending so show picks
     * adMobInterstitial, counts the show and, unlike showPreloaded, skips the class-name check.
     */
    public static void showLoaded(Activity callerActivity, long preScreenMs, String slot){
        prefs = callerActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
        resultPending = true;

        try{
            shownSlot = slot;

            SharedPreferences.Editor preferencesEditor = prefs.edit();
            String date = (new Date(System.currentTimeMillis())).toString();
            String purchasedKey = "purchased"+date.replace(dash,emptyString)+slot;
            Long purchaseCount = prefs.getLong(purchasedKey, 0L);
            purchaseCount++;
            preferencesEditor.putLong(purchasedKey, purchaseCount);
            purchasedKey = "purchased"+date.replace(dash,emptyString)+prefs.getString("remarkably",emptyString);
            purchaseCount = prefs.getLong(purchasedKey, 0L);
            preferencesEditor.putLong(purchasedKey, purchaseCount+1);
            preferencesEditor.apply();

            prefs = callerActivity.getSharedPreferences("referee", Context.MODE_PRIVATE);
            if (preScreenMs!=0L){
                // Only on the pre-screen path, copies the string under "jasbeer" to "kara" before
                // landscape starts. show overwrites "kara" again right before display.
                prefs.edit().putString("kara",prefs.getString("jasbeer",emptyString)).apply();
                Intent i = new Intent(toastContext, landscape.class);
                i.putExtra("paravasu", preScreenMs);
                i.putExtra("timetable", prefs.getString("timetable",emptyString));
                // Started from hostActivity, the activity that called loadAndShow, so its result
                // handling has to reach onActivityResult.
                hostActivity.startActivityForResult(i, requestCode);
            } else {
                show();
            }

        } catch(Exception exc){
            if (prefs.getBoolean("midwest", false)) {
                Toast.makeText(toastContext, exc.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Drops the AdMob references, after which isPreloaded reports false. Facebook ads are
     * destroyed but the fields keep them, and the Unity branch does nothing. A null adType skips
     * everything.
     */
    public static void release(Activity callerActivity){
        try{
            if (adType != null) {
                if (adType.equals(adMobKey)) {
                    if (brett != null) {
                        brett = null;
                    }
                    if (adMobInterstitial != null) {
                        adMobInterstitial = null;
                    }
                } else if (adType.equals(facebookKey)) {
                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                    }
                } else if (adType.equals(unityKey)) {

                } else {
                    // The unknown-network toast reads prefs, which a caller must already have set
                    // through another method.
                    if (prefs.getBoolean("midwest", false)) {
                        Toast.makeText(callerActivity, prefs.getString("chew",emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch(Exception exc){
            Log.e("ezine", exc.getMessage());
            if (prefs.getBoolean("midwest", false)) {
                Toast.makeText(callerActivity, exc.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the pending ad only for this class's request code and RESULT_OK. Any other result,
     * such as RESULT_CANCELED from backing out of landscape, shows nothing.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Interstitials.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                show();
            }
        }
    }

    /**
     * Displays the ad chosen by resultPending, using whatever prefs handle and network are
     * current. It writes the "arham" value to "kara" just before each show and does not count
     * shows itself.
     */
    static void show(){
        try{
            String paravasu = prefs.getString("arham",emptyString);
            if (adType.equals(adMobKey)) {
                // resultPending is true after showLoaded, selecting loadAndShow's ad, and false
                // after showPreloaded, selecting the preloaded ad.
                if (resultPending) {
                    if (adMobInterstitial != null) {
                        prefs.edit().putString("kara",paravasu).apply();
                        adMobInterstitial.show();
                    }
                } else {
                    if (brett != null){
                        prefs.edit().putString("kara",paravasu).apply();
                        brett.show();
                    }
                }
            } else if (adType.equals(facebookKey)) {
                if (resultPending) {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("kara",paravasu).apply();
                        facebookInterstitial.show();
                    }
                } else {
                    if (facebookAd != null){
                        prefs.edit().putString("kara",paravasu).apply();
                        facebookAd.show();
                    }
                }
            } else if (adType.equals(unityKey)) {
                // No readiness check is made before UnityAds.show. polynomial comes from
                // loadAndShow and plugin from preload, and isPreloaded clears polynomial.
                if (resultPending) {
                    prefs.edit().putString("kara",paravasu).apply();
                    UnityAds.show(hostActivity, polynomial);
                } else {
                    prefs.edit().putString("kara",paravasu).apply();
                    UnityAds.show(hostActivity, plugin);
                }
            } else {
                if (prefs.getBoolean("midwest", false)) {
                    Toast.makeText(appContext, prefs.getString("chew",emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch(Exception exc){
            Log.e("ezine", exc.getMessage());
            if (prefs.getBoolean("midwest", false)) {
                Toast.makeText(appContext, exc.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
