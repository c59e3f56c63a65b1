/*
 * Receives ground-truth location broadcasts for MapActivity and forwards each new position to the
 * activity's static handler. A fix whose latitude and longitude both match the last forwarded ones
 * to six decimal places is dropped; otherwise the receiver records it in MapActivity's static
 * GroundLast fields and posts it as a MESSAGE_ON_GROUND_TRUTH_LOCATION message. Nothing happens
 * unless both the activity passed in and MapActivity.mHandler are non-null.
 */
package com.PelviRen.FormsUniversal.GPS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Message;

import com.PelviRen.FormsUniversal.MapActivity;

public class InternalGroundTruthLocationUpdateReceiver extends BroadcastReceiver {
    MapActivity mActivity;

    public InternalGroundTruthLocationUpdateReceiver(MapActivity activity)
    {
        mActivity = activity;
    }

    static final int MESSAGE_ON_IN_VEHICLE_LOCATION_UPDATE = 0;
    static final int MESSAGE_ON_GROUND_TRUTH_LOCATION = 1;
    final String PREFS_NAME = "MyPrefsFile";

    @Override
    public void onReceive(Context context, Intent intent) {
        InternalHandler handler = null;
        if(mActivity != null)
        {
            handler = MapActivity.mHandler;
        }

        if(mActivity != null && handler != null) {
            // The broadcast must carry a Location extra under the key groundTruthLocation.
            Location receivedLocation = intent.getParcelableExtra("groundTruthLocation");
            double longitude = receivedLocation.getLongitude();
            double latitude = receivedLocation.getLatitude();

            // filter the calls
            if (Round(latitude, 6) == Round(MapActivity.GroundLastLatitude, 6) &&
                    Round(longitude, 6) == Round(MapActivity.GroundLastLongitude, 6)) {
                return;
            } else {
                SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String positions = settings.getString("positions", "");

                if (positions != "") {
                    String[] positionsList = positions.split("\r");
                    int numberOfPos = positionsList.length;
                }

                CoordinateConversion coord = new CoordinateConversion();
                String utmText = coord.latLon2UTM(latitude, longitude);

                String[] values = utmText.split(" ");

                // Updating the last values before sending makes the next identical fix hit the
                // duplicate filter above.
                MapActivity.GroundLastLatitude = latitude;
                MapActivity.GroundLastLongitude = longitude;

                // notify the map activity
                Message msg = Message.obtain();
                msg.what = MESSAGE_ON_GROUND_TRUTH_LOCATION;
                // The handler receives the Location object itself, not the rounded values.
                msg.obj = receivedLocation;
                handler.sendMessage(msg);
            }
        }
    }

    public static double Round(double valueToRound, int numberOfDecimalPlaces)
    {
        if(numberOfDecimalPlaces < 0) {
            throw new IllegalArgumentException();
        }
        // Example: Round(12.3456789, 6) scales by 1000000 to 12345678.9, rounds to 12345679, and
        // divides back to 12.345679; negative places are rejected above.
        double multiplicationFactor = (long) Math.pow(10, numberOfDecimalPlaces);
        double interestedInZeroDPs = valueToRound * multiplicationFactor;
        return Math.round(interestedInZeroDPs) / multiplicationFactor;
    }
}
