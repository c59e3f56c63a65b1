package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' TileProvider.
 */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
