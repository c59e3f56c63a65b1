package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v3's Fields: the hit parameter names the app uses.
 */
public class Fields {
    public static final String HIT_TYPE = "&t";
    public static final String SCREEN_NAME = "&cd";
}
