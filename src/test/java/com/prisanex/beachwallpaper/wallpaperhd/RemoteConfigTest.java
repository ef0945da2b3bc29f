/*
 * Tests how gonna syncs its config with the in-process database node at start. With Play services
 * present, an empty node gets the default config at version 100 written and applied. A published
 * config with another version is copied into the "faxes" preference and applied, while version 999
 * leaves the local config in force. Without Play services the database is never touched, and the
 * config stored locally applies. The static helpers here also serve AdsTest and Start.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    static final String NODE = "apps/beachwallpaperhd";

    @Before
    public void emptyDatabase() {
        // The stub database is one static instance, so the node must be emptied before each test,
        // or an earlier test's node would be read.
        FirebaseDatabase.getInstance().getReference(NODE).setValue(null);
    }

    /**
     * The app's own preferences: "faxes" holds the config JSON, "liberation" the applied version,
     * and "urges", "midwest" and "kara" the flags the tests check.
     */
    static SharedPreferences referee() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("referee", 0);
    }

    /**
     * The Play services stub reports success only when this package is installed, so tests that
     * skip this run without Play services.
     */
    static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    static gonna start() {
        return Robolectric.buildActivity(gonna.class).setup().get();
    }

    // A config as the remote node holds it: everyone gets ads, with the given debug flag and ad slots
    static AppConfig config(String louisiana, String tended21, String tended22) {
        AppConfig config = new AppConfig();
        config.trenton = 100L;
        config.erected = 10L;
        config.fronts = 20L;
        config.louisiana = louisiana;
        config.tended21 = tended21;
        config.tended22 = tended22;
        return config;
    }

    /**
     * The node stores the version under "alloys" and the config under "malone", the same layout
     * the app reads.
     */
    static void publish(long version, AppConfig config) {
        VersionedConfig node = new VersionedConfig();
        node.alloys = version;
        node.malone = config;
        FirebaseDatabase.getInstance().getReference(NODE).setValue(node);
    }

    static VersionedConfig node() {
        // The one-element array lets the anonymous listener hand the value out. This works only if
        // the read calls back before addListenerForSingleValueEvent returns. An empty node gives
        // null.
        final VersionedConfig[] node = new VersionedConfig[1];
        FirebaseDatabase.getInstance().getReference(NODE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                node[0] = dataSnapshot.getValue(VersionedConfig.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return node[0];
    }

    @Test
    public void firstStartWritesTheDefaultNodeAndAppliesIt() {
        installPlayServices();
        gonna activity = start();

        VersionedConfig node = node();
        // The default node written on first start has version 100, the "live" flag and trenton
        // 100, and the app records version 100 as applied.
        assertEquals(Long.valueOf(100), node.alloys);
        assertEquals("live", node.malone.louisiana);
        assertEquals(Long.valueOf(100), node.malone.trenton);
        assertEquals(100, referee().getLong("liberation", 0));
        assertEquals("live", activity.config.louisiana);
        assertTrue(referee().getBoolean("urges", false));
        assertFalse(referee().getBoolean("midwest", true));
    }

    @Test
    public void anotherVersionIsCopiedAndAppliedButVersion999KeepsTheLocalConfig() {
        installPlayServices();
        // Version 999 leaves the default applied: "liberation" stays 100, and "midwest" stays
        // false despite the published "debug".
        publish(999, config("debug", "", ""));
        start();
        assertEquals(100, referee().getLong("liberation", 0));
        assertFalse(referee().getBoolean("midwest", true));

        // Any version other than the applied one is taken: it is saved to "faxes", "liberation"
        // becomes 101, and "debug" turns "midwest" on.
        publish(101, config("debug", "", ""));
        start();
        assertEquals(101, referee().getLong("liberation", 0));
        assertEquals("debug", new Gson().fromJson(referee().getString("faxes", ""), AppConfig.class).louisiana);
        assertTrue(referee().getBoolean("midwest", false));
    }

    @Test
    public void withoutPlayServicesTheDatabaseStaysUntouchedAndTheLocalConfigApplies() {
        // Seeds the local config and version directly, since without Play services nothing can
        // arrive from the node.
        referee().edit().putString("faxes", new Gson().toJson(config("debug", "", ""))).putLong("liberation", 100).apply();
        start();
        assertNull(node());
        assertTrue(referee().getBoolean("midwest", false));
    }
}
