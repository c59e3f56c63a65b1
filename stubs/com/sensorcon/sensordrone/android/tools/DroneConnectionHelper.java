package com.sensorcon.sensordrone.android.tools;

import android.content.Context;

import com.sensorcon.sensordrone.android.Drone;

/**
 * Stand-in for the Sensordrone SDK's DroneConnectionHelper: the stand-in drone counts as paired,
 * so connecting from the paired devices connects to it.
 */
public class DroneConnectionHelper {
    public void connectFromPairedDevices(Drone drone, Context context) {
        drone.connect();
    }
}
