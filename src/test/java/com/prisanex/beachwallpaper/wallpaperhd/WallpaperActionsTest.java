/*
 * Tests the three buttons on a loaded gallery. breath makes the selected wallpaper the system
 * wallpaper. formulas saves it under Downloads once the storage permission is granted. propose
 * shares a PNG through the FileProvider. Set and save end by opening sampat with a message, which
 * sampatMessage reads back. Share ends by starting a chooser.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActionsTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private gonna activity;

    @Before
    public void startGallery() {
        // Each test gets a fresh activity with the loader finished and position 0 (beach1)
        // selected.
        activity = GalleryTest.startAndLoad();
    }

    @Test
    public void setMakesTheSelectedWallpaperTheSystemOneAndOpensSampat() {
        // The click sets the system wallpaper, sets RESULT_OK on gonna, and opens sampat with the
        // confirmation.
        activity.findViewById(R.id.breath).performClick();

        Bitmap system = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap selected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.beach1);
        assertEquals(selected.getPixel(5, 5), system.getPixel(5, 5));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Wallpaper set", sampatMessage());
    }

    @Test
    public void saveAsksForThePermissionThenCopiesTheWallpaperToDownloads() throws Exception {
        ((Gallery) activity.findViewById(R.id.hiking)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "BeachWallpaperHD/wallpaper_beach2.jpg");

        // Without the permission, the click only asks for it, and the request code is 0, which is
        // the value passed back below.
        activity.findViewById(R.id.formulas).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears anything started so far, so the null check below proves that a denial starts
        // nothing and writes no file.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Shadow grant plus a granted result: the save goes ahead and writes the resource's bytes
        // unchanged, not a re-encoded bitmap.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        byte[] wallpaper = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/beach2.jpg"));
        assertArrayEquals(wallpaper, Files.readAllBytes(saved.toPath()));
        assertEquals("Saved to Downloads/BeachWallpaperHD/wallpaper_beach2.jpg", sampatMessage());

        // saved again, now with the permission held: the file is replaced, not appended to
        activity.findViewById(R.id.formulas).performClick();
        assertArrayEquals(wallpaper, Files.readAllBytes(saved.toPath()));
        assertEquals("Saved to Downloads/BeachWallpaperHD/wallpaper_beach2.jpg", sampatMessage());
    }

    @Test
    public void shareOffersThePngThroughTheFileProvider() throws Exception {
        // Granted up front, so the click goes straight to sharing without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.propose).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share wallpaper", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI's authority is the app's package name; its type comes from the file's
        // .png extension.
        assertEquals("content://com.prisanex.beachwallpaper.wallpaperhd", uri.getScheme() + "://" + uri.getAuthority());
        assertEquals("image/png", activity.getContentResolver().getType(uri));
        // The share writes the cache file images/image.png, and the resolver stream must return
        // the same bytes.
        byte[] written = Files.readAllBytes(new File(activity.getCacheDir(), "images/image.png").toPath());
        try (InputStream shared = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(written, shared.readAllBytes());
        }
        Bitmap png = BitmapFactory.decodeByteArray(written, 0, written.length);
        Bitmap selected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.beach1);
        // The PNG matches beach1 at one pixel, so the shared image is the selected wallpaper.
        assertEquals(selected.getPixel(5, 5), png.getPixel(5, 5));
    }

    /**
     * Each call consumes the next started intent, requires it to target sampat, builds sampat from
     * that intent, and returns its single TextView's text.
     */
    private String sampatMessage() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(sampat.class.getName(), next.getComponent().getClassName());
        sampat screen = Robolectric.buildActivity(sampat.class, next).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
