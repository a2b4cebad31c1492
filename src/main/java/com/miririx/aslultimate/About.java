/*
 * Picks the About screen's layout from the default display's pixel size each time the activity is
 * created.
 */
package com.miririx.aslultimate;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Opened from ASL's About menu. A landscape or square screen gets about_h; a portrait screen gets
 * about_v.
 */
public class About extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        // dm starts unfilled; getMetrics writes the display's current width and height in pixels
        // into it before they are compared.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(dm.widthPixels >= dm.heightPixels ? R.layout.about_h : R.layout.about_v);
    }
}
