/*
 * Runs the app rather than checking it: starts gonna with Play services, waits for the gallery to
 * load, and prints the gallery size and selection, the presenter picture's size and the three
 * button labels to standard output.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Starts the app with Robolectric as its device: mvn -B test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Sends Android log lines, including those of the ad stubs, to standard output next to the
        // printed state.
        ShadowLog.stream = System.out;
        RemoteConfigTest.installPlayServices();
        gonna activity = GalleryTest.startAndLoad();

        Gallery gallery = activity.findViewById(R.id.hiking);
        ImageView presenter = activity.findViewById(R.id.presenter);
        System.out.println("gallery items: " + gallery.getAdapter().getCount()
                + ", selected: " + gallery.getSelectedItemPosition());
        // The else reports a presenter without a bitmap, instead of failing on the cast.
        if (presenter.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable picture = (BitmapDrawable) presenter.getDrawable();
            System.out.println("presenter: a picture of " + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight());
        } else {
            System.out.println("presenter: no picture");
        }
        for (int id : new int[] {R.id.breath, R.id.formulas, R.id.propose}) {
            System.out.println("button: " + ((Button) activity.findViewById(id)).getText());
        }
    }
}
