package com.prisanex.beachwallpaper.wallpaperhd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

// Shows the message that set and save store under "jojo"; Back returns to the gallery
public class sampat extends Activity
{
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        TextView message = new TextView(this);
        // Empty text when nothing was stored under jojo; the tests read this same referee file.
        message.setText(getSharedPreferences("referee", MODE_PRIVATE).getString("jojo", ""));
        setContentView(message);
    }
}
