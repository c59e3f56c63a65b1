package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' TileOverlayOptions.
 */
public final class TileOverlayOptions {
    private TileProvider mTileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }
}
