/*
 * Passes each received broadcast on to the map activity's shared handler as an in-vehicle location
 * update message, but only while the stored startedFlag equals 1. It also offers a decimal
 * rounding helper.
 */
package com.PelviRen.FormsUniversal.GPS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.PelviRen.FormsUniversal.MapActivity;

public class InternalInVehicleLocationUpdateReceiver extends BroadcastReceiver {
    static final int MESSAGE_ON_IN_VEHICLE_LOCATION_UPDATE = 0;
    static final int MESSAGE_ON_GROUND_TRUTH_LOCATION = 1;
    final String PREFS_NAME = "MyPrefsFile";
    MapActivity mActivity;

    public InternalInVehicleLocationUpdateReceiver(MapActivity activity) {
        mActivity = activity;
    }

    /**
     * Reads the integer startedFlag from the activity's shared preferences. A missing key counts
     * as 0, and null preferences also give false.
     */
    boolean isStarted() {
        if(MapActivity.mPreferences != null){
            int startedFlag = MapActivity.mPreferences.getInt("startedFlag", 0);
            if(startedFlag == 1){
                return true;
            }
            return false;
        }else{
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are never read, so the posted message carries only its what code.
        if(mActivity != null && MapActivity.mHandler != null && this.isStarted() == true){
            Message message = Message.obtain();
            message.what = MESSAGE_ON_IN_VEHICLE_LOCATION_UPDATE;
            MapActivity.mHandler.sendMessage(message);
        }
    }

    public static double Round(double value, int numberDecimal)
    {
        // A negative number of decimals is rejected before any scaling.
        if (numberDecimal < 0)
        {
            throw new IllegalArgumentException();
        }

        // Example: Round(3.14159, 2) uses a multiplier of 100, rounds 314.159 to 314 and returns
        // 3.14.
        double multiplier = (long) Math.pow(10, numberDecimal );
        return  Math.round(value * multiplier) / multiplier;
    }
}
