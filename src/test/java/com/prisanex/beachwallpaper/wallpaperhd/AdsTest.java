/*
 * Tests interstitial ads end to end on gonna, plus the two pure pieces, Interstitials.isDue and
 * AdSlot parsing. Each end-to-end test publishes a remote config whose tended21 or tended22 field
 * holds a slot text, then starts gonna. It proves a show by three records:
 * Interstitials.showsToday, the per-day counters in the "referee" preferences, and the line the
 * AdMob stub logs under tag "AdMob". It relies on RemoteConfigTest's helpers, so Play services
 * must be installed before start() for the published node to be read.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

import static com.prisanex.beachwallpaper.wallpaperhd.RemoteConfigTest.config;
import static com.prisanex.beachwallpaper.wallpaperhd.RemoteConfigTest.installPlayServices;
import static com.prisanex.beachwallpaper.wallpaperhd.RemoteConfigTest.publish;
import static com.prisanex.beachwallpaper.wallpaperhd.RemoteConfigTest.referee;
import static com.prisanex.beachwallpaper.wallpaperhd.RemoteConfigTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.sql.Date;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void device() {
        installPlayServices();
    }

    /**
     * java.sql.Date prints yyyy-mm-dd, so removing the dashes gives the eight-digit day used
     * inside the app's daily counter keys.
     */
    private static String today() {
        return new Date(System.currentTimeMillis()).toString().replace("-", "");
    }

    /**
     * The AdMob stub logs exactly one line per show, so the number of these log items is the
     * number of AdMob interstitials shown.
     */
    private static List<ShadowLog.LogItem> adMobShows() {
        return ShadowLog.getLogsForTag("AdMob");
    }

    @Test
    public void browsingPastPickPlusFiveThumbnailsShowsTheSlot22Interstitial() {
        // The slot allows at most 5 shows and 2 clicks a day, with after 0, every 1, percent 101
        // and no pre-screen; it sits in tended22, so it belongs to slot22.
        publish(101, config("live", "", "admob,ca-app-pub-test/22,5,2,0,1,101,0"));
        gonna activity = start();
        Gallery gallery = activity.findViewById(R.id.hiking);

        // viewCount counts the adapter's getView calls, and cycling positions 0 to 2 brings it to
        // 15; the checks after the loop show the sixteenth call is the one that triggers the show.
        while (activity.viewCount < 15) {
            gallery.getAdapter().getView(activity.viewCount % 3, null, gallery);
        }
        assertEquals(0, Interstitials.showsToday(activity, "slot22"));
        gallery.getAdapter().getView(0, null, gallery);

        assertEquals(1, Interstitials.showsToday(activity, "slot22"));
        // The all-slots counter for today rises together with the slot's own counter.
        assertEquals(1, referee().getLong("purchased" + today() + "all", 0));
        assertEquals(1, adMobShows().size());
        assertTrue(adMobShows().get(0).msg.contains("ca-app-pub-test/22"));
    }

    @Test
    public void aSlot21PreScreenReturnsAfterItsTimeAndTheAdIsShown() {
        // The slot sits in tended21 with a 1500 ms pre-screen, so it fires when the activity
        // starts rather than while browsing.
        publish(102, config("live", "admob,ca-app-pub-test/21,5,2,0,1,101,1500", ""));
        gonna activity = start();

        // With a pre-screen, gonna first starts landscape for result with request code 1001, and
        // the ad waits for that result.
        ShadowActivity.IntentForResult preAd = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(landscape.class.getName(), preAd.intent.getComponent().getClassName());
        assertEquals(1001, preAd.requestCode);
        assertTrue(adMobShows().isEmpty());
        landscape screen = Robolectric.buildActivity(landscape.class, preAd.intent).create().get();
        assertEquals("Ad coming up", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText());
        // 1499 ms is one short of preScreenMs, so the screen is still open; the next millisecond
        // reaches 1500, and it finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Delivering that result to gonna is what shows the ad and records "shown" under "kara".
        shadowOf(activity).receiveResult(preAd.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, adMobShows().size());
        assertTrue(adMobShows().get(0).msg.contains("ca-app-pub-test/21"));
        assertEquals("shown", referee().getString("kara", ""));
    }

    @Test
    public void theDailyCapStopsASecondShow() {
        // maxShows is 1, so only the first start may show.
        publish(103, config("live", "admob,ca-app-pub-test/21,1,2,0,1,101,0", ""));
        gonna activity = start();
        assertEquals(1, adMobShows().size());

        // A second activity reads the same per-day count from the preferences, finds the cap
        // reached, and shows nothing.
        start();
        assertEquals(1, adMobShows().size());
        assertEquals(1, Interstitials.showsToday(activity, "slot21"));
    }

    @Test
    public void isDuePassesAfterNCallsThenEveryMUnderThePercent() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // isDue compares the value stored under "restraint" plus the slot name with the percent:
        // 50 is below 51 and may pass, 60 is not and never passes.
        referee().edit().putLong("restraintgate", 50).putLong("restraintclosed", 60).apply();
        // With after 2 and every 3, calls 1 and 2 are skipped, call 3 passes, then every third
        // call after it (call 6) passes.
        boolean[] expected = {false, false, true, false, false, true};
        for (boolean passes : expected) {
            assertEquals(passes, Interstitials.isDue(activity, "gate", 2L, 3L, 51L));
            assertFalse(Interstitials.isDue(activity, "closed", 2L, 3L, 51L));
        }
    }

    @Test
    public void adSlotParsesASlotAndLeavesAnEmptyOneShowingNothing() {
        // A unit id may contain '#', because only commas separate fields, and all eight fields are
        // filled.
        AdSlot full = new AdSlot("unity,1234#video,5,2,3,4,50,1500");
        assertEquals("unity", full.network);
        assertEquals("1234#video", full.unitId);
        assertEquals(Long.valueOf(5), full.maxShows);
        assertEquals(Long.valueOf(2), full.maxClicks);
        assertEquals(Long.valueOf(3), full.after);
        assertEquals(Long.valueOf(4), full.every);
        assertEquals(Long.valueOf(50), full.percent);
        assertEquals(Long.valueOf(1500), full.preScreenMs);

        // An empty slot text leaves empty strings and zeros, which the test name reads as a slot
        // that shows nothing.
        AdSlot empty = new AdSlot("");
        assertEquals("", empty.network);
        assertEquals("", empty.unitId);
        assertEquals(Long.valueOf(0), empty.maxShows);
        assertEquals(Long.valueOf(0), empty.preScreenMs);
    }
}
