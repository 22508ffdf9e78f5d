/*
 * Stand-in for the Omniture AppMeasurement analytics library (an analytics service that cannot be
 * had here): it holds the fields that the app sets and track() composes the request from them,
 * but sends nothing.
 */
package com.omniture;

import android.app.Application;

public class AppMeasurement {
    public boolean debugTracking;
    public String account;
    public String trackingServer;
    public String trackingServerSecure;
    public String visitorID;
    public boolean ssl;
    public boolean trackOffline;
    public int offlineThrottleDelay;
    public String dc;
    public String server;
    public String pageName;
    public String channel;
    public String prop3;
    public String prop4;
    public String hier1;

    public AppMeasurement(Application application) {
    }

    /** Composes the tracking request from the fields and returns it. */
    public String track() {
        return (ssl ? "https://" + trackingServerSecure : "http://" + trackingServer)
                + "/b/ss/" + account + "/1?vid=" + visitorID + "&pageName=" + pageName
                + "&ch=" + channel + "&server=" + server + "&c3=" + prop3 + "&c4=" + prop4
                + "&h1=" + hier1 + "&dc=" + dc;
    }
}
