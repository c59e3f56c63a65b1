package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics v3's Tracker (an analytics service, not served here): hits go to
 * the log only.
 */
public class Tracker {
    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        log("hit " + params);
    }

    void log(String message) {
        Log.d("Analytics", mTrackingId + ": " + message);
    }
}
