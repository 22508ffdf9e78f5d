package com.quanodex.droid.gatorsfootball.v2.accuweather;

import android.content.Context;
import android.content.Intent;

import com.quanodex.droid.gatorsfootball.v2.VerveFragmentActivity;

/**
 * The current weather conditions.
 */
public class AccuWeatherActivity extends VerveFragmentActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AccuWeatherActivity.class);
        intent.putExtra("START", true);
        return intent;
    }
}
