/*
 * Stand-in for the AccuWeather current-conditions service (outside code that cannot be had here).
 * It reads one JSON document from the URL in the system property "accuweather.url" (a file: or
 * loopback http: URL on this machine):
 * {"icon": 1, "temperature": 72, "text": "Sunny", "humidity": "45%", "wind": "NE 5 mph"}
 * where icon is the condition's icon number (1..44). Answers are posted to the main thread.
 */
package com.accuweather.stub;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AccuWeather {
    /** The system property that holds the document's URL. */
    public static final String SOURCE_PROPERTY = "accuweather.url";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Answers a request for the current conditions. */
    public interface Listener {
        void onConditionsRecieved(CurrentConditions conditions);

        void onConditionsFailed(Exception error);
    }

    /** Reads the document and answers with its current conditions, or with the failure. */
    public static void getCurrentConditions(final Listener listener) {
        try {
            JSONObject json = new JSONObject(read(System.getProperty(SOURCE_PROPERTY)));
            final CurrentConditions conditions = new CurrentConditions(json.getInt("icon"),
                    json.getInt("temperature"), json.getString("text"),
                    json.getString("humidity"), json.getString("wind"));
            mainHandler.post(new Runnable() {
                public void run() {
                    listener.onConditionsRecieved(conditions);
                }
            });
        } catch (final IOException | JSONException e) {
            mainHandler.post(new Runnable() {
                public void run() {
                    listener.onConditionsFailed(e);
                }
            });
        }
    }

    private static String read(String source) throws IOException {
        if (source == null) {
            throw new IOException("No " + SOURCE_PROPERTY + " set");
        }
        InputStream in = new URL(source).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
