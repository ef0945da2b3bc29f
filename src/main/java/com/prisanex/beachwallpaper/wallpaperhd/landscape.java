/*
 * Uses a bare TextView as its whole layout and schedules its own close, so a caller waiting for a
 * result receives RESULT_OK once the delay runs out.
 */
package com.prisanex.beachwallpaper.wallpaperhd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

// The pre-ad screen: shows "timetable" for "paravasu" milliseconds, then returns RESULT_OK
public class landscape extends Activity
{
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("timetable"));
        setContentView(message);
        // Posting to the main looper runs finish on the UI thread; without a "paravasu" extra the
        // delay is 0, so the screen closes on the next loop pass.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, getIntent().getLongExtra("paravasu", 0L));
    }
}
