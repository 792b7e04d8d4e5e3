// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker, Play services):
// it accepts the hits the app builds and logs them; it sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> params) {
        Log.d("GoogleAnalytics", "hit " + params + " screen " + screenName + " for " + trackingId
                + (advertisingIdCollection ? " (ad id on)" : ""));
    }
}
