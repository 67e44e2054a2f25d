// Stand-in for Google Analytics' Tracker (play-services-analytics is on Maven Central, but the
// play-services-analytics-impl it needs is not): a plain stand-in that logs each hit, as there is no
// analytics service to send it to.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", trackingId + " " + hit);
    }
}
