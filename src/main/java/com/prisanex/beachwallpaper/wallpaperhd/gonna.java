/*
 * Presents a gallery of bundled wallpaper images and lets the user set the selected one as
 * wallpaper, save it to Downloads or share it, while driving interstitial ad display from a config
 * kept in the "referee" SharedPreferences. onCreate first decodes a raw resource into preference
 * strings, reads many keys from them, seeds per-slot random counters and builds the views. It then
 * compares a locally stored alloys counter with the one in a Firebase Realtime Database node to
 * decide between applying the stored config and pulling a fresh one. The config is a
 * Gson-serialised AppConfig stored under "faxes"; applyConfig, refreshConfig, the adapter's
 * getView and onResume each re-read it and pass AdSlot thresholds to Interstitials. The large
 * preview is decoded off the UI thread by LoadWallpaperTask, and a previous unfinished task is
 * cancelled before a new one starts.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class gonna extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener
{

    String shareExtension;
    String greene;
    SharedPreferences.Editor editor ;
    String slotEKey;
    String watering;
    String slotHKey;
    String germany;
    /**
     * When true, onItemSelected still cancels a running decode but starts no new one, so the
     * preview stops updating.
     */
    boolean chosen;
    String drilling;
    String durban;
    /**
     * Only the initial capacity of the two id lists; more entries than this are still accepted.
     */
    private final static int COUNT = 24;

    /**
     * Last VersionedConfig read from the database by syncFromDatabase.
     */
    VersionedConfig remoteNode;
    /**
     * Local copy of the stored config and its alloys value, filled in onCreate only when "faxes"
     * holds JSON.
     */
    VersionedConfig storedState;
    String slotGKey;
    String dent;
    String imageName;
    String constantsValue;
    String turnout; // cache subdirectory for shared files
    String stemName;
    /**
     * Parsed from "coats", falling back to the "bags" value when that key is absent.
     */
    long influenceWanted;
    String extensionSeparator;
    String transcend;
    DatabaseReference alloysRef;
    FirebaseDatabase database ;
    String slotCKey;
    private final static int SAVE = 1;
    private final static int SHARE = 2;
    /**
     * Remembers whether SAVE or SHARE should run once the storage permission result arrives.
     */
    int pendingAction;

    /**
     * Full-size image ids, indexed by gallery position like thumbnailIds; names that fail to
     * resolve are skipped, so the two lists stay aligned only when every name in both arrays
     * resolves.
     */
    private ArrayList<Integer> resourceIds;
    private ArrayList<Integer> thumbnailIds;

    String pathSeparator ;
    String savedExtension ;
    String resourceType ;
    Long localAlloys ;
    String selectedName ;
    String emptyString ;
    String slotAKey ;
    String karaValue ;
    int permissionRequestCode ;
    long defaultAlloys;
    String slotDKey ;
    /**
     * Number of onResume calls since onCreate; onResume treats the first one differently from
     * later ones.
     */
    long resumeCount;
    String garfield;
    String fixtures;
    String nabendu;
    String slotFKey;
    String settingDefault ;
    String slotBKey;
    private LoadWallpaperTask loaderTask;
    String databasePath ;
    /**
     * Zero until the first ad check fires in getView; it selects which config threshold (erected
     * or fronts) the next check uses.
     */
    long adCounter;

    private Gallery gallery;
    private ImageView presenterView;

    /**
     * Bitmap currently shown in presenterView; it is recycled when a newer decode replaces it.
     */
    private Bitmap currentBitmap;

    String versionKey ;
    String footnotes;
    String kara ;
    String lastKara;
    SharedPreferences prefs ;
    boolean tanned;
    /**
     * Random draw in 1..maxRandom made once per launch and compared with config.trenton in
     * applyConfig.
     */
    long checkLimit;
    AppConfig config;
    AppConfig mLocalConfig;
    AppConfig localConfigDraft;
    boolean dataLoaded;
    VersionedConfig nishesh;
    /**
     * Incremented on every getView call and reset to zero whenever an ad check fires.
     */
    int viewCount = 0;
    // Current value
    Long remoteCheck;
    /**
     * Parsed from the same "digestive" key as defaultAlloys, so both hold the same number; it
     * bounds every Random.nextInt draw and is also passed as the PNG quality.
     */
    int maxRandom;

    @Override
    public void onCreate(Bundle icicle)
    {

        //read app details
        super.onCreate(icicle);
        // Both counters start at zero for each new activity instance.
        resumeCount = 0;
        adCounter = 0;
        // Mode 0 is MODE_PRIVATE; every read and write below goes through this one preferences
        // file.
        prefs = getSharedPreferences("referee", 0);
        editor = prefs.edit();
        // Must run before the reads below, because it writes the keys they read from the decoded
        // raw resource.
        loadSettings();

        emptyString = "";
        // The "bags" value is the fallback for the numeric keys parsed further down.
        settingDefault = prefs.getString("bags", emptyString);
        constantsValue = prefs.getString("constants", emptyString);

        lastKara = prefs.getString("expanding", emptyString);

        slotAKey = prefs.getString("merlin", emptyString);
        slotBKey = prefs.getString("beige", emptyString);
        karaValue = prefs.getString("kansas", emptyString);
        slotCKey = prefs.getString("authorised", emptyString);
        slotDKey = prefs.getString("manure", emptyString);
        versionKey = prefs.getString("voyuer",emptyString);
        slotEKey = prefs.getString("temptation", emptyString);
        slotFKey = prefs.getString("booster", emptyString);
        kara = prefs.getString("connor", emptyString);
        slotGKey = prefs.getString("hoop", emptyString);
        slotHKey = prefs.getString("takeover", emptyString);
        databasePath = prefs.getString("grave", emptyString);

        garfield = prefs.getString("arham", emptyString);
        fixtures = prefs.getString("jasbeer", emptyString);
        nabendu = prefs.getString("preserves", emptyString);
        durban = prefs.getString("therein", emptyString);
        dent = prefs.getString("silently", emptyString);
        imageName = prefs.getString("punished", emptyString);
        turnout = prefs.getString("scholastic", emptyString);
        extensionSeparator = prefs.getString("tahiti", emptyString);
        stemName  = prefs.getString("sampler", emptyString);
        footnotes = prefs.getString("attended", emptyString);
        pathSeparator  = prefs.getString("wandering", emptyString);
        shareExtension = prefs.getString("manoth", emptyString);
        savedExtension  = prefs.getString("spider", emptyString);
        watering  = prefs.getString("burning", emptyString);
        germany  = prefs.getString("shripati", emptyString);
        transcend = prefs.getString("developers", emptyString);

        greene = prefs.getString("naples", emptyString);
        resourceType = prefs.getString("undergoing", emptyString);
        drilling = prefs.getString("cans", emptyString);

        // Long.parseLong throws NumberFormatException unless the key or its fallback holds a
        // numeric string, so onCreate depends on loadSettings having stored these keys.
        defaultAlloys = Long.parseLong(prefs.getString("digestive", settingDefault));
        influenceWanted = Long.parseLong(prefs.getString("coats", settingDefault));
        maxRandom = Integer.parseInt(prefs.getString("digestive", settingDefault));

        // The returned PackageInfo is discarded; a missing package only prints a stack trace.
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewCount = 0;

        // Initialised before setupViews and applyConfig, which both reach Interstitials calls.
        Interstitials.init(this);
        // nextInt(maxRandom) needs maxRandom > 0; with maxRandom 100 the result lies in 1..100.
        checkLimit = new Random().nextInt(maxRandom) + 1;

        editor = prefs.edit();
        editor.putString("kara", karaValue);
        // "influenza" grows by one per launch, while "startup", "pavak" and "herb" restart at zero
        // each launch.
        editor.putLong("influenza", prefs.getLong("influenza", 0) + 1);
        editor.putLong("startup", 0);
        editor.putLong("pavak", 0);
        editor.putLong("herb", 0);
        // Each of the eight slot keys gets its own "restraint"+key draw in 1..maxRandom; if two
        // slot keys are equal, the later draw overwrites the earlier one.
        long randomNumber = new Random().nextInt(maxRandom) + 1;
        editor.putLong("restraint" + slotAKey, randomNumber);

        randomNumber = new Random().nextInt(maxRandom) + 1;
        editor.putLong("restraint" + slotBKey, randomNumber);
        randomNumber = new Random().nextInt(maxRandom) + 1;
        editor.putLong("restraint" + slotCKey, randomNumber);
        randomNumber = new Random().nextInt(maxRandom) + 1;
        editor.putLong("restraint" + slotDKey, randomNumber);
        randomNumber = new Random().nextInt(maxRandom) + 1;
        editor.putLong("restraint" + slotEKey, randomNumber);
        randomNumber = new Random().nextInt(maxRandom) + 1;
        editor.putLong("restraint" + slotFKey, randomNumber);

        randomNumber = new Random().nextInt(maxRandom) + 1;
        editor.putLong("restraint" + slotGKey, randomNumber);
        randomNumber = new Random().nextInt(maxRandom) + 1;
        editor.putLong("restraint" + slotHKey, randomNumber);
        // "urges" is re-enabled on every launch and every ad path requires it; "midwest" is reset
        // and gates the error toasts until applyConfig sets it.
        editor.putBoolean("urges", true);
        editor.putBoolean("midwest", false);
        editor.putString("timetable", prefs.getString("refinance",emptyString));
        editor.apply();
        // apply() updates the in-memory preferences at once, and getSharedPreferences returns that
        // same object, so later reads already see these values.
        prefs = getSharedPreferences("referee", 0);

        // Runs before the config is checked; getView re-reads "faxes" and tolerates the null that
        // Gson returns for an empty string.
        setupViews();

        String storedConfigString;

        AppConfig storedConfig = null;

        Gson gson = new Gson();
        // load local settings
        storedConfigString = prefs.getString("faxes", emptyString);
        storedState = new VersionedConfig();
        localAlloys=0L;
        // An empty "faxes" means no local config, so localAlloys stays 0.
        if (!storedConfigString.equals(emptyString)) {

            storedConfig = gson.fromJson(storedConfigString, AppConfig.class);
            storedState.malone = storedConfig;
            localAlloys = prefs.getLong("liberation",0);
            storedState.alloys = localAlloys;

        }
        // With no local config, saveLocal writes a default draft stamped with defaultAlloys, and
        // localAlloys is set to match so the comparisons below treat it as current.
        if (localAlloys == 0) {
            saveLocal();
            localAlloys = defaultAlloys;
        }
        // When offline, when Play services are missing or when an exception is thrown, the stored
        // config is applied only if localAlloys is at least defaultAlloys.
        if(isNetworkAvailable()){
            try {
                if (isPlayServicesAvailable(gonna.this)) {

                    remoteCheck = null;

                    database = FirebaseDatabase.getInstance();
                    alloysRef = database.getReference(databasePath + prefs.getString("palm", emptyString)).child("alloys");
                    dataLoaded = false;

                    // Read the stored alloys value once
                    database.getReference(databasePath + prefs.getString("palm", emptyString)).child("alloys").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            dataLoaded = true;
                            remoteCheck = dataSnapshot.getValue(Long.class);

                            // A null snapshot means the node is absent: initDatabase writes a
                            // default snapshot and the remote value is treated as defaultAlloys.
                            if (remoteCheck == null) {
                                initDatabase();
                                remoteCheck = defaultAlloys;
                            }
                            // Check if keys match
                            if (remoteCheck.longValue() == localAlloys.longValue()) {

                                // Keys match
                                // Apply local prefs
                                applyConfig();

                            }
                            else if ((remoteCheck == 999) && (localAlloys >= defaultAlloys)) {
                                applyConfig();
                            }
                            // Keys do not match
                            else {
                                // Sync with database
                                syncFromDatabase();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            dataLoaded = true;
                            // A fresh lookup of the same preferences; the message is shown only
                            // when applyConfig has set "midwest".
                            if (getSharedPreferences("referee", 0).getBoolean("midwest", false)) {
                                Toast.makeText(gonna.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (localAlloys >= defaultAlloys) {
                                applyConfig();
                            }
                        }
                    });
                }
                else{
                    if (getSharedPreferences("referee", 0).getBoolean("midwest", false)) {
                        Toast.makeText(this, "shyamsundar", Toast.LENGTH_LONG).show();
                    }

                    if (localAlloys >= defaultAlloys) {
                        applyConfig();
                    }
                }

            } catch (Exception e) {
                if (getSharedPreferences("referee", 0).getBoolean("midwest", false)) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (localAlloys >= defaultAlloys) {
                    applyConfig();
                }
            }
        }
        else{
            if (localAlloys >= defaultAlloys) {
                applyConfig();
            }
        }
    }

    /**
     * Asks for the storage permissions; the outcome arrives in onRequestPermissionsResult, which
     * checks only the first grant result.
     */
    private void requestStoragePermission() {

        ActivityCompat.requestPermissions(
                gonna.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                permissionRequestCode);

    }

    /**
     * Builds a default AppConfig from preference strings, wraps it with alloys = defaultAlloys and
     * writes it over the whole databasePath + "palm" node. The parse calls throw unless
     * "provides", "pick", "everett" and "bard" hold numbers.
     */
    private void initDatabase() {
        localConfigDraft = new AppConfig();
        localConfigDraft.trenton = Long.parseLong(prefs.getString("provides", emptyString));
        localConfigDraft.dean = 0L;
        localConfigDraft.erected = Long.parseLong(prefs.getString("pick", emptyString));
        localConfigDraft.fronts = Long.parseLong(prefs.getString("everett", emptyString));
        localConfigDraft.conductor = Long.parseLong(prefs.getString("bard", emptyString));
        localConfigDraft.practical = prefs.getString("kissed", emptyString);
        localConfigDraft.declines = prefs.getString("engaged", emptyString);
        localConfigDraft.smyan = prefs.getString("landmark", emptyString);
        localConfigDraft.louisiana = durban;
        // All tended slot strings start empty, so any AdSlot built from them later starts from an
        // empty string.
        localConfigDraft.tended11 = emptyString;
        localConfigDraft.tended12 = emptyString;

        localConfigDraft.tended21 = emptyString;
        localConfigDraft.tended22 = emptyString;
        localConfigDraft.tended31 = emptyString;
        localConfigDraft.tended32 = emptyString;
        localConfigDraft.tended41 = emptyString;
        localConfigDraft.tended42 = emptyString;

        // The remote snapshot pairs the draft with defaultAlloys, matching what saveLocal stores
        // locally, so both sides hold the same counter after a first run.
        VersionedConfig remoteSettingsSnapshot = new VersionedConfig();
        remoteSettingsSnapshot.alloys=defaultAlloys;
        remoteSettingsSnapshot.malone = localConfigDraft;
        database.getReference(databasePath +prefs.getString("palm", emptyString)).setValue(remoteSettingsSnapshot);
    }

    /**
     * Stores the same default draft that initDatabase sends, as JSON under "faxes" with
     * "liberation" = defaultAlloys, so a later launch finds local config present.
     */
    private void saveLocal() {

        localConfigDraft = new AppConfig();
        localConfigDraft.trenton = Long.parseLong(prefs.getString("provides", emptyString));
        localConfigDraft.dean = 0L;
        localConfigDraft.erected = Long.parseLong(prefs.getString("pick", emptyString));
        localConfigDraft.fronts = Long.parseLong(prefs.getString("everett", emptyString));
        localConfigDraft.conductor = Long.parseLong(prefs.getString("bard", emptyString));
        localConfigDraft.practical = prefs.getString("kissed", emptyString);
        localConfigDraft.declines = prefs.getString("engaged", emptyString);
        localConfigDraft.smyan = prefs.getString("landmark", emptyString);
        localConfigDraft.louisiana = durban;
        localConfigDraft.tended11 = emptyString;
        localConfigDraft.tended12 = emptyString;

        localConfigDraft.tended21 = emptyString;
        localConfigDraft.tended22 = emptyString;
        localConfigDraft.tended31 = emptyString;
        localConfigDraft.tended32 = emptyString;
        localConfigDraft.tended41 = emptyString;
        localConfigDraft.tended42 = emptyString;

        String configString = new Gson().toJson(localConfigDraft);

        editor.putLong("liberation", defaultAlloys);
        editor.putString("faxes", configString);
        editor.apply();
        prefs = getSharedPreferences("referee", 0);
    }

    /**
     * Reads the whole database node once, copies its config JSON and alloys into "faxes" and
     * "liberation", then applies it. On the next launch the local counter equals the remote one,
     * so onCreate applies the config without syncing.
     */
    private void syncFromDatabase() {
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) { // called with the snapshot for the data
                // Clear old value and update
                remoteNode = dataSnapshot.getValue(VersionedConfig.class);
                // A missing node leaves the local preferences untouched and applies nothing.
                if (remoteNode == null) return;
                editor = prefs.edit();

                String configString = new Gson().toJson(remoteNode.malone);

                editor.putString("faxes", configString);
                editor.putLong("liberation",remoteNode.alloys);
                editor.apply();
                prefs = getSharedPreferences("referee", 0);
                applyConfig();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // This failure toast is shown regardless of the "midwest" flag.
                Toast.makeText(gonna.this, "ekansh", Toast.LENGTH_LONG).show();
            }
        };
        database.getReference(databasePath+prefs.getString("palm", emptyString)).addListenerForSingleValueEvent(listener);
    }


    // Apply prefs
    private void applyConfig() {

        // Loads the shared config field that refreshConfig, getView and onResume also use.
        String configString = prefs.getString("faxes", emptyString);
        config = new Gson().fromJson(configString, AppConfig.class);
        // Acts as a per-launch lottery: with trenton 30 and maxRandom 100, a draw of 45 clears
        // "urges" and disables every ad path until the next launch, while a draw of 20 leaves it
        // on.
        if (checkLimit > config.trenton) {
            editor.putBoolean("urges", false);
            editor.apply();
            prefs = getSharedPreferences("referee", 0);
        }

        // When the config's louisiana matches nabendu, the error toasts are enabled and neither
        // slot is scheduled. The default drafts set louisiana to durban, so they match only when
        // durban equals nabendu.
        if (config.louisiana.equals(nabendu) ) {
            editor.putBoolean("midwest", true);
            editor.apply();
            prefs = getSharedPreferences("referee", 0);
        } else {
            if (config.tended21 == null) config.tended21 = emptyString;
            // Slot tended21, counted under slotCKey, loads and shows at once when its daily show
            // and click counts are under the limits, "skye" is below 1, "urges" is on and isDue
            // agrees.
            AdSlot slot21 = new AdSlot(config.tended21);
            if (Interstitials.showsToday(this, slotCKey) < slot21.maxShows && Interstitials.clicksToday(this, slotCKey) < slot21.maxClicks && prefs.getLong("skye", 0) < 1 && prefs.getBoolean("urges", false )) {
                if (Interstitials.isDue(this, slotCKey, slot21.after, slot21.every, slot21.percent )) {
                    Interstitials.setNetwork(slot21.network);
                    Interstitials.loadAndShow(slot21.unitId, this, slot21.preScreenMs, slotCKey);
                }
            }

            if (config.tended22 == null) config.tended22 = emptyString;
            // Slot tended22, counted under slotDKey, is only preloaded here; refreshConfig and
            // onResume decide when it is shown or reloaded.
            AdSlot slot22 = new AdSlot(config.tended22);
            if (Interstitials.showsToday(this, slotDKey) < slot22.maxShows && Interstitials.clicksToday(this, slotDKey) < slot22.maxClicks && prefs.getLong("skye", 0) < 1 && prefs.getBoolean("urges", false )) {
                Interstitials.setNetwork(slot22.network);
                Interstitials.preload(slot22.unitId, this, slotDKey);
            }
        }
    }

    /**
     * Checks only the write permission, the one onRequestPermissionsResult reads back first.
     */
    public boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                gonna.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Static helpers through which LoadWallpaperTask updates the activity's preview state.
     */
    static void setCurrentBitmap(gonna instance, Bitmap bitmap)
    {
        instance.currentBitmap = bitmap;
    }

    static void setLoaderTask(gonna instance, LoadWallpaperTask task)
    {
        instance.loaderTask = task;
    }

    /**
     * Sets the raw full-size resource at the gallery position as the wallpaper; only on success
     * does it set RESULT_OK and continue to recordAndOpenSampat, while an IOException is only
     * logged.
     */
    private void setAsWallpaper(int position)
    {
        try
        {
            setWallpaper(getResources().openRawResource(resourceIds.get(position)));
            setResult(RESULT_OK);
            recordAndOpenSampat();
        }
        catch(IOException e)
        {
            Log.e("hosts", e.getMessage());
        }
    }

    /**
     * Decodes one full-size resource on a background thread and installs it in presenterView on
     * the UI thread.
     */
    class LoadWallpaperTask extends AsyncTask<Integer, Void, Bitmap>
    {
        BitmapFactory.Options options;
        gonna activity;

        LoadWallpaperTask( gonna activity)
        {
            this.activity = activity;
            options = new BitmapFactory.Options();
            // Decodes at full 32-bit colour without dithering; dithering is turned on later on the
            // drawable.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Asks a decode already in progress to stop through the options object, then cancels the
         * task with interruption.
         */
        void rode()
        {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground( Integer... params)
        {
            // A task cancelled before it starts returns null without decoding.
            return isCancelled() ? null :
                    getBitMapIfExists(params);
        }

        private Bitmap getBitMapIfExists( Integer[] params) {
            try {

                // params[0] is the gallery position, so it maps through resourceIds; running out
                // of memory yields null, and the previous preview stays on screen.
                return BitmapFactory.decodeResource(activity.getResources(), activity.resourceIds.get(params[0]), options);
            } catch (OutOfMemoryError outOfMemoryError) {
                return null;
            }
        }

        @Override
        protected void onPostExecute( Bitmap result)
        {
            // A null result, from cancellation or lack of memory, leaves the view unchanged.
            if (result == null) {
                return;
            }
            // A bitmap finished after a cancel request is recycled instead of shown.
            if (isCancelled() || options.mCancel)
                result.recycle();
            else
            {
                if (activity.currentBitmap != null)
                    activity.currentBitmap.recycle();
                ImageView view = activity.presenterView;
                // set decoded bitmap, turn on filtering and dithering, invalidate and clear the running task
                view.setImageBitmap(result);
                activity.setCurrentBitmap(activity, result);
                Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();
                // Clearing the field lets onItemSelected see that no decode is running.
                activity.setLoaderTask(activity, null);
            }
        }

    }

    /**
     * Re-reads the config and shows the preloaded tended22 interstitial when the same limits as in
     * applyConfig hold, isDue agrees and an ad is already preloaded. getView calls it when its
     * view thresholds are crossed.
     */
    private void refreshConfig() {

        config = new Gson().fromJson(prefs.getString("faxes", emptyString), AppConfig.class);
        if (config.tended22 == null) config.tended22 = emptyString;
        AdSlot slot22 = new AdSlot(config.tended22);
        if (Interstitials.showsToday(this, slotDKey) < slot22.maxShows && Interstitials.clicksToday(this, slotDKey) < slot22.maxClicks && prefs.getLong("skye", 0) < 1 && prefs.getBoolean("urges", false )) {
            if (Interstitials.isDue(this, slotDKey, slot22.after, slot22.every, slot22.percent ) && Interstitials.isPreloaded(this)) {
                Interstitials.showPreloaded(this, slot22.preScreenMs, slotDKey);
            }
        }
    }

    // Populate resourceIds array with wallpaper ids from a given array resid
    private void loadResourceIds(Resources res, String package_name, int arr_cellout, int arr_thumbnails) {
        // Names are resolved with getIdentifier and resourceType; an unknown name returns 0 and is
        // skipped.
        String[] names = res.getStringArray(arr_cellout);
        for (String name : names) {
            int id = res.getIdentifier(name, resourceType, package_name);
            if (id != 0)
                resourceIds.add(id);
        }
        // Load the gallery thumbnail ids
        names = res.getStringArray(arr_thumbnails);
        for (String name : names) {
            int id = res.getIdentifier(name, resourceType, package_name);
            if (id != 0)
                thumbnailIds.add(id);
        }
    }

    /**
     * Builds fresh id lists from the shripal (full-size) and roberto (thumbnail) arrays;
     * copyWallpaperToStorage also indexes shripal by gallery position.
     */
    private void initResources() {

        thumbnailIds = new ArrayList<Integer>(COUNT);
        resourceIds = new ArrayList<Integer>(COUNT);
        Resources res = getResources();
        final String package_name = getApplication().getPackageName();
        loadResourceIds(res, package_name, R.array.shripal, R.array.roberto);
    }

    /**
     * Feeds the Gallery with thumbnail cells and uses each getView call as a counted view for ad
     * timing; item and id are just the position.
     */
    private final class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        gonna activity;
        ImageAdapter( gonna activity)
        {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return activity.thumbnailIds.size();
        }

        @Override
        public Object getItem( int position) {
            return position;
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {

        // Increment view count
        viewCount++;

        // Refresh config
        config = new Gson().fromJson(prefs.getString("faxes", emptyString), AppConfig.class);
        // Check the view count against the configured thresholds
        if (config != null) {
            // The first trigger needs viewCount - 5 > erected, so with erected 10 it fires on the
            // 16th call. Later triggers need viewCount > fronts, so with fronts 8 each fires on
            // the 9th call after a reset.
            if (adCounter == 0) {
                if ((activity.viewCount - 5) > config.erected) {
                    // Reset view count and initiate spot ad
                    activity.refreshConfig();
                    activity.viewCount=0;
                    adCounter++;
                }
            }
            else {
                if ((activity.viewCount) > config.fronts) {
                    // Reset view count and initiate spot ad
                    activity.refreshConfig();
                    activity.viewCount=0;
                    adCounter++;
                }
            }
        }

        ImageView cell;
        // Reuses a recycled cell when the Gallery provides one and inflates a new one otherwise.
        if (convertView == null) {
            cell = (ImageView) inflater.inflate(R.layout.sandals, parent, false);
        } else {
            cell = (ImageView) convertView;
        }
        int resource = activity.thumbnailIds.get(position);
        cell.setImageResource(resource);
        Drawable resourceDrawable = cell.getDrawable();
        if (resourceDrawable != null) {
                resourceDrawable.setDither(true);
        } else
                Log.e("billy", String.format("contention", resource, position));
        return cell;
    }
}

/**
 * Copies "compliance" into "jojo", bumps the "startup" counter (reset each launch) and the
 * lifetime "diabetic" counter, then starts sampat.
 */
public void recordAndOpenSampat() {
    editor = prefs.edit();
    editor.putString("jojo", prefs.getString("compliance", emptyString));
    editor.putLong("startup", prefs.getLong("startup", 0) + 1);
    editor.putLong("diabetic", prefs.getLong("diabetic", 0) + 1);
    editor.apply();
    prefs = getSharedPreferences("referee", 0);
    Intent intent = new Intent(this, sampat.class);
    startActivity(intent);
}

/**
 * Stores into "jojo" the "balm" value followed by the same name parts copyWallpaperToStorage uses
 * for the file name. It relies on selectedName having just been set by that method, so it must run
 * after the copy.
 */
public void recordSave() {
    editor = prefs.edit();
    editor.putString("jojo", prefs.getString("balm", emptyString) + prefs.getString("consent", emptyString) + stemName + selectedName + extensionSeparator + savedExtension);
    editor.putLong("pavak", prefs.getLong("pavak", 0) + 1);
    // "pavak" restarts at zero each launch; "ilesh" keeps growing across launches.
    editor.putLong("ilesh", prefs.getLong("ilesh", 0) + 1);
    editor.apply();
    prefs = getSharedPreferences("referee", 0);

    Intent intent = new Intent(this, sampat.class);
    startActivity(intent);
}

/**
 * Dispatches the three buttons: breath sets the wallpaper, formulas saves and propose shares. On
 * API 23 and up, the missing permission is requested first and the action is deferred.
 */
public void onClick(View view)
{
    int id = view.getId();
    if (id == R.id.breath) { setAsWallpaper(gallery.getSelectedItemPosition()); }

    else if (id == R.id.formulas) {
        final int gal_pos = gallery.getSelectedItemPosition();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (hasStoragePermission())
            {
                copyWallpaperToStorage(gal_pos); //copy and rename to external path source
                recordSave();
            }
            else {
                // The deferred action reads the gallery position again when the permission result
                // arrives, not the position from this click.
                pendingAction = SAVE;
                requestStoragePermission();
            }
        }
        else {
            copyWallpaperToStorage(gal_pos);
            recordSave();
        }
    }
    else if (id == R.id.propose) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (hasStoragePermission())
            {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
            else {
                pendingAction = SHARE;
                requestStoragePermission();
            }
        }
        else {
            shareWallpaper(gallery.getSelectedItemPosition());
        }
    }

}

// Write the selected wallpaper to the cache and share it
private void shareWallpaper(int position) {
int bm_resourceId = resourceIds.get(position);
Resources res = getResources();
    Bitmap bmp = BitmapFactory.decodeStream(res.openRawResource(bm_resourceId));
    // Copy the image ..
    FileOutputStream out = null;
    try {

            File file = new File(this.getCacheDir(), turnout);
            file.mkdirs(); // create folders where we write

            // The path is joined from preference strings, with pathSeparator between the directory
            // and the file name.
            out = new FileOutputStream(file + pathSeparator + imageName + extensionSeparator + shareExtension);

            // PNG is a lossless format, the quality factor is ignored
            bmp.compress(Bitmap.CompressFormat.PNG, maxRandom, out);
            // close() is reached only when compress succeeds; on an IOException the share intent
            // is still built.
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Create a new share intent
        final File externalPath = new File(this.getCacheDir(), turnout);
        final File mediaFile = new File(externalPath, imageName + extensionSeparator + shareExtension);
        // The authority must match a provider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.prisanex.beachwallpaper.wallpaperhd", mediaFile);
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the private cache file through the URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, drilling));
        }
}

/**
 * Releases the interstitial and cancels an unfinished decode so it no longer touches this
 * activity's views.
 */
@Override
protected void onDestroy()
{

    Interstitials.release(this);

    super.onDestroy();
    if (loaderTask != null && loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
        loaderTask.cancel(true);
        loaderTask = null;
    }

}

/**
 * setCallbackDuringFling(false) makes this fire only when a fling settles; any unfinished decode
 * is cancelled before the new position is loaded.
 */
public void onItemSelected(AdapterView parent, View v, int position, long id)
{
    if (loaderTask != null && loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
        loaderTask.rode();
    }
    if (!this.chosen) {
        loaderTask = (LoadWallpaperTask) new LoadWallpaperTask(this)
                .execute(position);
    }
}

public void onNothingSelected( AdapterView parent) {

}

@Override
protected void onResume() {
    // The first resume after onCreate only increments the counter.
    super.onResume();
    prefs = getSharedPreferences("referee", 0);
    resumeCount++;
    String currentLastKara = prefs.getString("kara", emptyString);
    if (currentLastKara.equals(lastKara)) {
        // Same config
    }
    // Dont close the app for first resume
    if (resumeCount > 1) {

        boolean stayActive=false;

        // From the second resume on, stayActive ends up true, and the tended22 slot under slotDKey
        // is checked against the same limits as in applyConfig.
        if (resumeCount == 2) {
            if (!prefs.getString("kara", emptyString).equals(fixtures)) {
                prefs.getString("kara", emptyString).equals(fixtures);
            }
            stayActive = true;
        }
        // After second Resume
        if (resumeCount > 2) {
            stayActive = true;
        }

        if (stayActive){
            // An empty string stands in for a missing tended22 before the AdSlot is built.
            if (config.tended22 == null) config.tended22 = emptyString;
            AdSlot slot22 = new AdSlot(config.tended22);
            if (Interstitials.showsToday(gonna.this, slotDKey) < slot22.maxShows && Interstitials.clicksToday(this, slotDKey) < slot22.maxClicks && prefs.getLong("skye", 0) < 1 && prefs.getBoolean("urges", false)) {
                if (Interstitials.isPreloaded(gonna.this)) {
                    // A preloaded ad held for another slot is released and replaced by one for
                    // slotDKey; an existing preload for slotDKey is kept.
                    if (!Interstitials.preloadedSlot.equals(slotDKey)) {
                        Interstitials.release(gonna.this);
                        Interstitials.setNetwork(slot22.network);
                        Interstitials.preload(slot22.unitId, gonna.this, slotDKey);
                    }
                } else {
                    Interstitials.setNetwork(slot22.network);
                    Interstitials.preload(slot22.unitId, gonna.this, slotDKey);
                }
            }
        }

        // Close the app when it is not kept active
        if (!stayActive) {
            finish();
        }
    }
}

/**
 * Forwards every result to Interstitials without calling the superclass.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Interstitials.onActivityResult(requestCode, resultCode, data);
}

@Override
public void onRequestPermissionsResult(int requestCode,
String[] permissions, int[] grantResults) {
    // Only the first grant result, the write permission, is checked; a denial does nothing, and
    // pendingAction keeps its value.
    if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Permission Granted
        switch (pendingAction)
        {
            case SAVE:
                copyWallpaperToStorage(gallery.getSelectedItemPosition());
                recordSave();
                break;
            case SHARE:
                shareWallpaper(gallery.getSelectedItemPosition());
                break;
        }
    }
}

/**
 * Copies the original bytes of the selected raw resource, without re-encoding, to the public
 * Downloads directory under a name built from preference strings.
 */
private void copyWallpaperToStorage(final int position) {

// Copy the selected wallpaper to the public Downloads directory
int bm_resourceId = resourceIds.get(position);
Resources res = getResources();
BitmapFactory.decodeStream(res.openRawResource(bm_resourceId));
final String[] names = res.getStringArray(R.array.shripal);
// Uses the position to index the shripal names, which lines up with resourceIds only when every
// name resolved.
selectedName = names[position];

    String absoluteSDpath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathSeparator;
    // The file name is "consent" + stemName + selectedName + extensionSeparator + savedExtension,
    // which recordSave later records with the "balm" prefix.
    String absoluteFilePath = absoluteSDpath + prefs.getString("consent", emptyString) + stemName + selectedName + extensionSeparator + savedExtension ;
final File file = new File(absoluteFilePath);
    // Copy from Raw resources
    InputStream openInputStream = getResources().openRawResource(getResources().getIdentifier(selectedName,resourceType,getPackageName()));

    try {
        // A failed copy is only logged, and the callers still run recordSave.
        copyStream(openInputStream, file);
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Creates the parent directories and the file, then copies in 1 KB chunks until read returns -1,
 * closing both streams at the end.
 */
public void copyStream(InputStream input, File outputLocation) throws IOException {
        // Create the parent directories and the file
        outputLocation.getParentFile().mkdirs();
        outputLocation.createNewFile();
        FileOutputStream out = new FileOutputStream(outputLocation);
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        input.close();
        out.close();
}

/**
 * Registers the file in MediaStore's external images as pending, with the MIME type built from
 * imageName and the capture time set to now.
 */
private void insertMedia(File copy) {
    final ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.RELATIVE_PATH, copy.getAbsolutePath());
    values.put(MediaStore.Images.Media.MIME_TYPE, imageName + "/*");
    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
    values.put(MediaStore.Images.Media.IS_PENDING, true);
    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
}

/**
 * Returns true when the directory exists or was created, and false after logging when mkdirs
 * fails.
 */
public static boolean ensureDir(String mediaDir) {
    File storageDir = new File(mediaDir);
    if (!storageDir.exists()) {
        if (!storageDir.mkdirs()) {
            Log.e("annapolis :: ", "snow");
            return false;
        }
    }
    return true;
}

/**
 * Any result other than SUCCESS, for example missing or outdated Play services, counts as
 * unavailable.
 */
public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if(result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
}

// Read the encoded settings resource and store its key/value pairs in the preferences
private String loadSettings() {
    BufferedReader br = null;

try {
    InputStream stream = this.getResources().openRawResource(R.raw.bibtex);
    br = new BufferedReader(new InputStreamReader(stream));
    // The buffer is sized from available(), and one read() call fills it.
    char buf[] = new char[stream.available()];
    br.read(buf);
    br.close();
    // The XOR key passed to decode is itself the hex output of encode on the two literals.
    String key1 = decode(new String(buf),encode("com.prisanex.beachwallpaper.wallpaperhdgoogle", "dhrepapllaw.repapllawhcaeb.repapllaw.moc"));
    String fieldName;
    String fieldValue;
    editor = prefs.edit();

            /* populate them into settings*/
    String[] kvPairs = key1.split("\n");

    for (int ind=0; ind < kvPairs.length; ind++) {
        // Splitting on double quotes puts the key at index 1 and the value at index 3: a line with
        // a quoted k, a colon, then a quoted v splits into ["", "k", ": ", "v"] and stores k = v.
        // Lines with fewer than four parts are skipped.
        String[] kv = kvPairs[ind].split("\"");
        if (kv.length > 3) {
            fieldName = kv[1];
            fieldValue =  kv[3];
            editor.putString(fieldName,fieldValue);
        }
    }
    // Committed together, so onCreate's reads that follow see every decoded key.
    editor.apply();
    prefs = getSharedPreferences("referee", 0);
} catch (IOException e) {
    Log.e(ContentValues.TAG,e.getMessage());
} finally {
    if (br != null) {
        try{br.close();}catch(IOException e){ Log.e(ContentValues.TAG,e.getMessage());}
    }
}
return "";
}

/**
 * Inflates the layout, fills the id lists before attaching the adapter (getCount reads
 * thumbnailIds), then wires the gallery and the three buttons.
 */
private void setupViews()
{
    viewCount = 0;
    setContentView(R.layout.counts);
    initResources();

    gallery = (Gallery) findViewById(R.id.hiking);
    ImageAdapter imageAdapter = new ImageAdapter(this);
    gallery.setAdapter(imageAdapter);
    gallery.setOnItemSelectedListener(this);
    gallery.setCallbackDuringFling(false);

    findViewById(R.id.breath).setOnClickListener(this);
    findViewById(R.id.formulas).setOnClickListener(this);
    findViewById(R.id.propose).setOnClickListener(this);
    presenterView = (ImageView)findViewById(R.id.presenter);

}

/**
 * True only when there is an active network that reports itself connected.
 */
private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
            = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
}

/**
 * Treats source as hex pairs and XORs each byte with the key character at the pair's index,
 * repeating the key by doubling until it covers source.length()/2. For example, pair "41" with key
 * char 0x01 yields 0x40. An odd-length source makes substring throw.
 */
private static String decode(String source , String key) {
    StringBuilder sb = new StringBuilder();
    while (key.length() < source.length()/2) {
        key=key+key;
    }
    int sourceLen  = source.length();
    int offset = 0;
    int hex;
    int keyIndex;
    while (offset < sourceLen) {
        hex = Integer.parseInt(source.substring(offset, offset + 2), 16);
        keyIndex = offset / 2;
        sb.append(Character.toString((char) (hex ^ key.charAt(keyIndex))));
        offset += 2;
    }
    return sb.toString();
}

/**
 * Inverse of decode: each character is XORed with the key character at the same index and written
 * as two lowercase hex digits. For example, 'a' (0x61) with 'b' (0x62) gives "03"; results above
 * 0xFF give more than two digits, which decode cannot read back.
 */
private static String encode(String source,String key){
    String enc="";
    while(key.length()<source.length()){
        key=key+key;
    }
    for(int i=0;i<source.length();i++){
        Integer s=(int)source.charAt(i);
        Integer k=(int)key.charAt(i);
        String c= Integer.toHexString(s^k);

        // Zero-padding keeps every byte at exactly two digits so decode can step through the
        // string in pairs.
        if(c.length()<2)
            c="0"+c;
        if(i==0)
            enc=c;
        else
            enc=enc+c;
    }
    return enc;
}

}
