/*
 * A LinearLayout that builds its own two children in the constructor: an icon and a white
 * temperature label. Both stay empty until refreshWeatherIcon is called. Each call asks
 * AccuWeather for the current conditions, and the listener then either fills both children or
 * blanks them.
 */
package com.quanodex.droid.gatorsfootball.v2.accuweather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accuweather.stub.AccuWeather;
import com.accuweather.stub.CurrentConditions;
import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.Logger;

/**
 * The title bar's weather button: the current conditions' icon and temperature.
 */
public class AccuWeatherIconView extends LinearLayout {
    private final ImageView icon;
    private final TextView temperature;

    /**
     * Only the two-argument constructor exists, the one used when the view is inflated from XML.
     * The icon is added before the label, which fixes their order in the row.
     */
    public AccuWeatherIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon);
        temperature = new TextView(context);
        temperature.setTextColor(getResources().getColor(R.color.solid_white));
        addView(temperature);
    }

    /**
     * Asks for the current conditions and shows their small icon and temperature; the view is
     * left empty when they cannot be had.
     */
    public void refreshWeatherIcon() {
        AccuWeather.getCurrentConditions(new AccuWeather.Listener() {
            public void onConditionsRecieved(CurrentConditions conditions) {
                // The small icon is looked up by name from the conditions' icon code, in the
                // package of the view's own context.
                icon.setImageResource(getResources().getIdentifier(
                        "weather_ic_small_" + conditions.getIcon(), "drawable",
                        getContext().getPackageName()));
                temperature.setText(conditions.getTemperature() + "\u00b0");
            }

            public void onConditionsFailed(Exception error) {
                Logger.logDebug("Weather not available: " + error);
                icon.setImageDrawable(null);
                temperature.setText("");
            }
        });
    }
}
