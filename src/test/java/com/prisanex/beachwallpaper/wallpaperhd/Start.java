package com.prisanex.beachwallpaper.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Starts the app with Robolectric as its device: mvn -B test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        gonna activity = Robolectric.buildActivity(gonna.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Gallery gallery = activity.findViewById(R.id.hiking);
        ImageView presenter = activity.findViewById(R.id.presenter);
        System.out.println("gallery items: " + gallery.getAdapter().getCount()
                + ", selected: " + gallery.getSelectedItemPosition());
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
