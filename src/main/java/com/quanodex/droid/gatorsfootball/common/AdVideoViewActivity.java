package com.quanodex.droid.gatorsfootball.common;

import android.app.Activity;

/**
 * Plays the video ad, then the video from the videoUrl and videoType extras.
 */
public class AdVideoViewActivity extends Activity {
}
