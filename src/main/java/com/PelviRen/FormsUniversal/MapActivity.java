/*
 * Hosts the map and the parts that feed it. onCreate publishes a static InternalHandler and the
 * preferences for code outside the activity, registers the two location receivers, and requests
 * the map asynchronously. onMapReady stores the map and lays the asset tile overlay over it. Until
 * then the handler's redraws draw nothing. onDestroy unregisters the receivers and clears the
 * static handler.
 */
package com.PelviRen.FormsUniversal;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.PelviRen.FormsUniversal.GPS.CustomMapTileProvider;
import com.PelviRen.FormsUniversal.GPS.InternalGroundTruthLocationUpdateReceiver;
import com.PelviRen.FormsUniversal.GPS.InternalHandler;
import com.PelviRen.FormsUniversal.GPS.InternalInVehicleLocationUpdateReceiver;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * Shows the GPS track being recorded. While it exists it takes the location broadcasts: ground
 * truth fixes (the Location in the "groundTruthLocation" extra) and in-vehicle updates.
 */
public class MapActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Built from the class name, so the action strings are specific to this app.
     */
    public static final String ACTION_GROUND_TRUTH_LOCATION = MapActivity.class.getName() + ".GroundTruthLocation";
    public static final String ACTION_IN_VEHICLE_LOCATION = MapActivity.class.getName() + ".InVehicleLocation";
    final String PREFS_NAME = "MyPrefsFile";

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no MapActivity exists.
     */
    public static InternalHandler mHandler;
    public static SharedPreferences mPreferences;
    public static double GroundLastLatitude;
    public static double GroundLastLongitude;
    /**
     * Null until onMapReady runs. InternalHandler checks it before drawing.
     */
    public GoogleMap mMap;
    private InternalGroundTruthLocationUpdateReceiver mGroundTruthReceiver;
    private InternalInVehicleLocationUpdateReceiver mInVehicleReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        mPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The handler is created before the receivers are registered.
        mHandler = new InternalHandler(this);

        mGroundTruthReceiver = new InternalGroundTruthLocationUpdateReceiver(this);
        mInVehicleReceiver = new InternalInVehicleLocationUpdateReceiver(this);
        registerReceiver(mGroundTruthReceiver, new IntentFilter(ACTION_GROUND_TRUTH_LOCATION));
        registerReceiver(mInVehicleReceiver, new IntentFilter(ACTION_IN_VEHICLE_LOCATION));

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // Tiles from the app's assets are drawn over the base map.
        map.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(getAssets())));
    }

    @Override
    protected void onDestroy() {
        // These are the same receiver objects registered in onCreate, which unregisterReceiver
        // needs.
        unregisterReceiver(mGroundTruthReceiver);
        unregisterReceiver(mInVehicleReceiver);
        // Cleared so that nothing reaches this destroyed activity through the static field.
        mHandler = null;
        super.onDestroy();
    }
}
