/* Stand-in for the AccuWeather current-conditions service (outside code that cannot be had here). */
package com.accuweather.stub;

/** The current conditions: icon number, temperature in degrees, text, humidity and wind. */
public class CurrentConditions {
    private final int icon;
    private final int temperature;
    private final String text;
    private final String humidity;
    private final String wind;

    public CurrentConditions(int icon, int temperature, String text, String humidity, String wind) {
        this.icon = icon;
        this.temperature = temperature;
        this.text = text;
        this.humidity = humidity;
        this.wind = wind;
    }

    public int getIcon() {
        return icon;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getText() {
        return text;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWind() {
        return wind;
    }
}
