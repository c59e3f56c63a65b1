/*
 * Reschedules the alarms saved by AlarmsHandler once the device finishes booting, reading the
 * stored JSON array and URL from the preferences file both classes name; any other broadcast
 * action is ignored.
 */
package com.PelviRen.FormsUniversal.Alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class BootBroadcast extends BroadcastReceiver{
	
    @Override
    public void onReceive(Context contextIn, Intent intent) {
    	SharedPreferences settings = contextIn.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    	
    	if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
    		try {
    			String AlarmsJson = settings.getString("AlarmsJsonFile", "");
    			
    			if(AlarmsJson == null || AlarmsJson == "") {
    				return;
    			}
    			
    			// Malformed saved JSON throws here and is only logged, leaving no alarms
    			// scheduled; createAlarm skips entries whose time has passed, so only future
    			// alarms are set again.
    			JSONArray alarms = new JSONArray(AlarmsJson);
    			// "/forms" is added to the stored URL here. The isAzure value is the one stored with
    			// the alarms.
    			AlarmsHandler.createAlarms(contextIn, alarms, settings.getString("URLVALUE", "") + "/forms", settings.getBoolean("isAzure", false));
	        } catch (JSONException e) {
		        Log.e("JSON Exception", e.getMessage());
		    }
    	}
    }
}
