/*
 * Stand-in for the analytics SDK's Tracker: a(category, action, label) sends an event and
 * c(screen) a screen view; here each is written to the log under the tag "Analytics".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(String category, String action, String label) {
        Log.i("Analytics", trackingId + " event " + category + "/" + action + "/" + label);
    }

    public void c(String screen) {
        Log.i("Analytics", trackingId + " view " + screen);
    }
}
