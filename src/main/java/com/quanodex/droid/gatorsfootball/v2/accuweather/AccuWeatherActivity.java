/*
 * Full-screen view of the current weather, built on VerveFragmentActivity's onV* hooks.
 * createIntent makes the launching intent. onVCreate sets the layout, makes the back button finish
 * the screen, hides the title bar's weather button and asks AccuWeather once for the current
 * conditions. The listener then either fills the large icon and the temperature, text, humidity
 * and wind fields, or writes the no-weather message into the text field only and leaves the other
 * fields as the layout has them.
 */
package com.quanodex.droid.gatorsfootball.v2.accuweather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.accuweather.stub.AccuWeather;
import com.accuweather.stub.CurrentConditions;
import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.v2.VerveFragmentActivity;

/**
 * The current weather conditions.
 */
public class AccuWeatherActivity extends VerveFragmentActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AccuWeatherActivity.class);
        // The "START" extra is set to true; nothing in this class reads it.
        intent.putExtra("START", true);
        return intent;
    }

    /**
     * Shows the current conditions: big icon, temperature, text, humidity and wind, or
     * R.string.no_weather when they cannot be had.
     */
    @Override
    public void onVCreate(Bundle savedInstanceState) {
        super.onVCreate(savedInstanceState);
        setContentView(R.layout.accuweather_activity);

        ((TextView) findViewById(R.id.textLeft)).setText(R.string.accu_weather_right_now);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen already shows the weather.
        findViewById(R.id.weatherIcon).setVisibility(View.GONE);

        AccuWeather.getCurrentConditions(new AccuWeather.Listener() {
            // The icon drawable is found by name, so conditions.getIcon() must match the suffix of
            // a weather_ic_big_ drawable. The temperature gets a degree sign appended before it is
            // formatted into its string resource.
            public void onConditionsRecieved(CurrentConditions conditions) {
                ((ImageView) findViewById(R.id.imgIcon)).setImageResource(getResources().getIdentifier(
                        "weather_ic_big_" + conditions.getIcon(), "drawable", getPackageName()));
                setText(R.id.textTemperature, getString(R.string.accu_weather_temperature,
                        conditions.getTemperature() + "\u00b0"));
                setText(R.id.textWeather, conditions.getText());
                setText(R.id.textHumidity, getString(R.string.accu_weather_humidity,
                        conditions.getHumidity()));
                setText(R.id.textWind, getString(R.string.accu_weather_wind, conditions.getWind()));
            }

            public void onConditionsFailed(Exception error) {
                Logger.logDebug("Weather not available: " + error);
                setText(R.id.textWeather, getString(R.string.no_weather));
            }
        });
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
