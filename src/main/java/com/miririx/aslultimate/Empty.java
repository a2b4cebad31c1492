package com.miririx.aslultimate;

import android.app.Activity;

/**
 * Fills the three tabs until the resources are downloaded: a blank screen.
 */
public class Empty extends Activity
{
}
