package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics v3's EasyTracker (an analytics service, not served here): it
 * notes the screen starts and stops in the log and sends nothing.
 */
public class EasyTracker extends Tracker {
    private static EasyTracker sInstance;

    private EasyTracker() {
        super("EasyTracker");
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        log("start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        log("stop " + activity.getClass().getSimpleName());
    }
}
