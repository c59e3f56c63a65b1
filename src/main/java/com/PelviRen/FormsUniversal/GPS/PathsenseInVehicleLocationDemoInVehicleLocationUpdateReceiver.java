/*
 * Holds only a log tag built from the class's full name.
 */
package com.PelviRen.FormsUniversal.GPS;

public class PathsenseInVehicleLocationDemoInVehicleLocationUpdateReceiver {
    static final String TAG = PathsenseInVehicleLocationDemoInVehicleLocationUpdateReceiver.class.getName();
}
