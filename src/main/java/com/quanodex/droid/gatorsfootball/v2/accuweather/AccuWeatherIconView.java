package com.quanodex.droid.gatorsfootball.v2.accuweather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The title bar's weather button: the current conditions' icon and temperature.
 */
public class AccuWeatherIconView extends LinearLayout {

    public AccuWeatherIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshWeatherIcon() {
    }
}
