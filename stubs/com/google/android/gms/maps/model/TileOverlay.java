package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' TileOverlay: tiles on the map, served by the options' provider.
 */
public final class TileOverlay {
    public TileOverlay() {
    }
}
