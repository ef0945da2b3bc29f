/*
 * Checks that gonna fills its gallery with three wallpapers, selects the first one, and loads
 * whichever wallpaper is selected into the presenter. startAndLoad is shared with
 * WallpaperActionsTest and Start, so they begin from the same loaded state.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    // Starts gonna and runs the looper, with the wallpaper loader run in place
    static gonna startAndLoad() {
        // Runs each AsyncTask's background work on the calling thread, so the loader finishes
        // during setup; the idle then delivers what it posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        gonna activity = Robolectric.buildActivity(gonna.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startFillsTheGalleryAndSelectingLoadsThatWallpaper() {
        gonna activity = startAndLoad();
        Gallery gallery = activity.findViewById(R.id.hiking);
        ImageView presenter = activity.findViewById(R.id.presenter);

        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(0, gallery.getSelectedItemPosition());
        assertSamePicture(activity, R.drawable.beach1, presenter);

        // The selection listener runs through the main looper, so the new wallpaper appears only
        // after the idle.
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertSamePicture(activity, R.drawable.beach3, presenter);
    }

    /**
     * Compares the width and a single pixel at (5, 5) against a fresh decode of the resource,
     * which is enough to tell the three wallpapers apart.
     */
    private static void assertSamePicture(gonna activity, int wallpaper, ImageView presenter) {
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), wallpaper);
        Bitmap shown = ((BitmapDrawable) presenter.getDrawable()).getBitmap();
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getPixel(5, 5), shown.getPixel(5, 5));
    }
}
