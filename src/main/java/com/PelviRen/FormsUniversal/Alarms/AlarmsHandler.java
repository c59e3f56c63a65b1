/*
 * Schedules local reminder broadcasts with AlarmManager from a JSON array of alarm entries, and
 * cancels them again. createAlarms first cancels the array saved before, then saves the new array
 * and the isAzure flag in shared preferences. It then parses each entry and passes it to
 * createAlarm, which packs the fields into an Intent for the Broadcast receiver. Each
 * PendingIntent is keyed by an int id computed from the entry's times and texts. deleteAlarms and
 * CancelPendingAlarm recompute that same id, from the saved JSON or from a fired intent's extras,
 * so cancelAlarm can build a matching PendingIntent.
 */
package com.PelviRen.FormsUniversal.Alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmsHandler {

	/**
	 * Preferences file name; BootBroadcast opens the same name as a literal to read the saved
	 * array back after a reboot.
	 */
	static String PREFS_NAME = "MyPrefsFile";
	/**
	 * Compared against "TEST" in createAlarm; with the value "TESTN" that test is false, so alarms
	 * are set for their real times.
	 */
	static String ENVIRONMENT = "TESTN";
	static JSONObject jsonData;
	/**
	 * Loaded from PREFS_NAME on first use by createAlarms or deleteAlarms, then reused for the
	 * life of the process.
	 */
	static SharedPreferences settings;
	
	
	/**
	 * Clears the alarms in the stored array first, then stores the new array and schedules each
	 * entry. An entry that cannot be parsed is skipped, and true is still returned.
	 */
	public static boolean createAlarms(Context contextIn, JSONArray alarms, String destinationURL, boolean isAzure) {
		// Get Preferences
		if(settings == null) {
		    settings = contextIn.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		
		// Delete any existing alarm
		deleteAlarms(contextIn);
		
		// Save pairs to create alarms
		settings.edit().putString("AlarmsJsonFile", alarms.toString()).putBoolean("isAzure", isAzure).commit();
				
		// By now the old alarms are cancelled and the new array is saved, so a later deleteAlarms
		// or reboot sees exactly this array, including entries that fail to parse below.
		for(int i=0; i< alarms.length(); i++){
			try {
				JSONObject alarm = alarms.getJSONObject(i);
 
				// Month/day/year with 24-hour time, read in the device's default time zone; a
				// string that does not fit throws ParseException and the whole entry is skipped.
				SimpleDateFormat MMddyyyy = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				
				Date alarmtime = null;
				// A missing key or JSON null leaves the date null; a null alarmtime makes
				// createAlarm return false without scheduling.
				if(!alarm.isNull("alarmtime")) {
					alarmtime = MMddyyyy.parse(alarm.getString("alarmtime"));
				}
				Date reminder1 = null;
				if(!alarm.isNull("reminder1")) {
					reminder1 = MMddyyyy.parse(alarm.getString("reminder1"));
				}
				Date reminder2 = null;
				if(!alarm.isNull("reminder2")) {
					reminder2 = MMddyyyy.parse(alarm.getString("reminder2"));
				}
				// getString throws JSONException if title, message, vibrate, sound or targetform
				// is missing, which skips this entry.
				String title = alarm.getString("title");
				String message = alarm.getString("message");
				// parseBoolean gives true only for the text true in any letter case; any other
				// value means false.
				boolean vibrate = Boolean.parseBoolean(alarm.getString("vibrate"));
				boolean sound = Boolean.parseBoolean(alarm.getString("sound"));
				String targetform = alarm.getString("targetform");
				
				// alarmtime is passed both as the firing time and as the time used for the id and
				// extras. createAlarm's result is ignored, so entries it rejects do not change
				// what this method returns.
				createAlarm(contextIn, alarmtime, alarmtime, reminder1, reminder2, title, message, vibrate, sound, targetform, destinationURL, isAzure);
			} catch (ParseException e) {
		        Log.e("Parse Exception", e.getMessage());
		    } catch (JSONException e) {
		        Log.e("JSON Exception", e.getMessage());
		    }
		}

		
		return true;
	}
	
	public static boolean createAlarm(Context contextIn, Date alarmTime, Date alarmTimeForMSG, Date reminder1, Date reminder2, String title, String message, boolean vibrate, boolean sound, String targetform, String destinationURL, boolean isAzure) {
		
		// Without an alarm time there is nothing to schedule; deleteAlarms skips such entries the
		// same way.
		if(alarmTime == null) {
			return false;
		}
		
		// get current date instance
        Date now = new Date();
        
        // Dont allow to schedule alarms in the past
        if (alarmTime.getTime() < now.getTime()) {
    		// Entries whose time has already passed are logged and not scheduled.
    		Log.e("ALARMS", "Alarm (form: " + targetform + ", time: " + alarmTimeForMSG.toString() + ") cannot be set bofore current time (" + new Date().toString() + ")");
            return false;
        }
		
        AlarmManager alarmManager = (AlarmManager) contextIn.getSystemService(contextIn.ALARM_SERVICE);
		
		/// Create Alarm
		Intent intent = new Intent(contextIn.getApplicationContext(), Broadcast.class);
		intent.putExtra("destinationURL", destinationURL);
		intent.putExtra("isAzure", isAzure);
		// Times are sent as epoch milliseconds, so the receiver and CancelPendingAlarm can rebuild
		// the same dates and id.
		intent.putExtra("alarmtime", alarmTimeForMSG == null ? null : alarmTimeForMSG.getTime());
		intent.putExtra("reminder1", reminder1 == null ? null : reminder1.getTime());
		intent.putExtra("reminder2", reminder2 == null ? null : reminder2.getTime());
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("vibrate", vibrate);
		intent.putExtra("sound", sound);
		intent.putExtra("targetform", targetform);
	
		// The alarm id is derived from its times and texts
		int id = (int)alarmTimeForMSG.getTime();
		if(reminder1 != null) {
			id +=(int)reminder1.getTime();
		}
		if(reminder2 != null) {
			id +=(int)reminder2.getTime();
		}
		for (char idChar : targetform.toCharArray()) {
			id+= Character.getNumericValue(idChar);
		}
		for (char idChar : title.toCharArray()) {
			id+= Character.getNumericValue(idChar);
		}
		for (char idChar : message.toCharArray()) {
			id+= Character.getNumericValue(idChar);
		}
		
		Log.e("ALARMS", "Creating alarm with id: " + id);
		// The id is put in both data and action so intents with different ids never compare equal;
		// cancelAlarm rebuilds exactly these two values.
		intent.setData(Uri.parse("custom://"+id));
	    intent.setAction(String.valueOf(id));
		// PendingIntents match on action, data and component, not extras. A second alarm with the
		// same id therefore reuses this one: FLAG_UPDATE_CURRENT swaps in its extras, and set()
		// replaces the earlier schedule.
		PendingIntent sender = PendingIntent.getBroadcast(contextIn.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		
		if(ENVIRONMENT == "TEST")
		{
			// Wakes up the device in 5 seconds
			
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, sender);
		}
		else
		{
			// RTC_WAKEUP fires at the wall-clock epoch time and wakes the device if it is asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTime(), sender);
		}
		
		return true;
	}
	
	/**
	 * Cancels each alarm described by the array last saved by createAlarms, recomputing each id
	 * with createAlarm's formula. The saved array stays in preferences; createAlarms overwrites it
	 * right after. Unreadable entries are logged and skipped, an unparsable array is logged, and
	 * the result is true in every case.
	 */
	public static boolean deleteAlarms(Context contextIn) {
		if(settings == null) {
		    settings = contextIn.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		
		String JsonAlarmsFile = settings.getString("AlarmsJsonFile", "");
		
        try {
        	// Covers the case where createAlarms has never saved an array, so there is nothing to
        	// cancel.
        	if(JsonAlarmsFile == null || JsonAlarmsFile == "")
        	{
        		return true;
        	}
			JSONArray alarms = new JSONArray(JsonAlarmsFile);
			for(int i=0; i< alarms.length(); i++){
	        	try {
					JSONObject alarm = alarms.getJSONObject(i);

					SimpleDateFormat MMddyyyy = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					Date alarmtime = alarm.isNull("alarmtime") ? null : MMddyyyy.parse(alarm.getString("alarmtime"));
					Date reminder1 = alarm.isNull("reminder1") ? null : MMddyyyy.parse(alarm.getString("reminder1"));
					Date reminder2 = alarm.isNull("reminder2") ? null : MMddyyyy.parse(alarm.getString("reminder2"));
					String title = alarm.getString("title");
					String message = alarm.getString("message");
					String targetform = alarm.getString("targetform");
					
					// No alarm is ever scheduled without an alarm time
					if(alarmtime == null) {
						continue;
					}

					// Same sum as in createAlarm, with alarmtime in place of alarmTimeForMSG;
					// createAlarms always passes the same date for both.
					int id = (int)alarmtime.getTime();
					if(reminder1 != null) {
						id +=(int)reminder1.getTime();
					}
					if(reminder2 != null) {
						id +=(int)reminder2.getTime();
					}
					for (char idChar : targetform.toCharArray()) {
						id+= Character.getNumericValue(idChar);
					}
					for (char idChar : title.toCharArray()) {
						id+= Character.getNumericValue(idChar);
					}
					for (char idChar : message.toCharArray()) {
						id+= Character.getNumericValue(idChar);
					}
					cancelAlarm(contextIn, id);
	        	} catch (ParseException e) {
	    	        Log.e("Parse Exception", e.getMessage());
	    	    } catch (JSONException e) {
	    	        Log.e("JSON Exception", e.getMessage());
	    	    }
			}
		} catch (JSONException e) {
	        Log.e("JSON Exception", e.getMessage());
	    }
        
        return true;
	}
	
	/**
	 * Builds an intent equal to the scheduled one in component, data and action, with the same
	 * request code. getBroadcast then returns a PendingIntent that AlarmManager.cancel matches;
	 * extras play no part in the match.
	 */
	private static void cancelAlarm(Context contextIn, int id){

			AlarmManager alarmManager = (AlarmManager) contextIn.getSystemService(contextIn.ALARM_SERVICE);
			Intent intent = new Intent(contextIn.getApplicationContext(), Broadcast.class);
			intent.setData(Uri.parse("custom://"+id));
		    intent.setAction(String.valueOf(id));
			PendingIntent sender = PendingIntent.getBroadcast(contextIn.getApplicationContext(), id, intent, 0);
			
			Log.e("ALARMS", "Cancelling alarm with id: " + id);
			try {
			   // An exception from cancel is only logged, so deleteAlarms goes on with the next
			   // entry.
			   alarmManager.cancel(sender);
			}catch (Exception e) {
			   Log.e("ALARMS", "AlarmManager update was not canceled. " + e.toString());
			}
	}
	
	/**
	 * Rebuilds the id from the extras of a fired alarm. A missing reminder adds nothing, as in
	 * createAlarm.
	 */
	public static void CancelPendingAlarm(Context contextIn, Intent intent) {

		// Expects an intent built by createAlarm; targetform, title and message must be present
		// for the character loops below.
		String targetform = intent.getStringExtra("targetform");
		Date alarmtime = new Date();
		alarmtime.setTime(intent.getLongExtra("alarmtime", -1));
		Date reminder1 = new Date();
		reminder1.setTime(intent.getLongExtra("reminder1", -1));
		Date reminder2 = new Date();
		reminder2.setTime(intent.getLongExtra("reminder2", -1));
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		
		// Same formula as createAlarm, so the result equals the id the alarm was scheduled with.
		int id = (int)alarmtime.getTime();
		if(reminder1.getTime() != -1) {
			id +=(int)reminder1.getTime();
		}
		if(reminder2.getTime() != -1) {
			id +=(int)reminder2.getTime();
		}
		for (char idChar : targetform.toCharArray()) {
			id+= Character.getNumericValue(idChar);
		}
		for (char idChar : title.toCharArray()) {
			id+= Character.getNumericValue(idChar);
		}
		for (char idChar : message.toCharArray()) {
			id+= Character.getNumericValue(idChar);
		}
		
		cancelAlarm(contextIn, id);
	}
}
