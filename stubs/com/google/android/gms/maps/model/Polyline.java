package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polyline: a line on the map until it is removed.
 */
public final class Polyline {
    private final List<LatLng> mPoints;
    private boolean mVisible = true;

    public Polyline(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void remove() {
        mVisible = false;
    }
}
