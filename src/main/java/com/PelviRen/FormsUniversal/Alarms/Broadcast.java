/*
 * Handles a fired alarm broadcast. It reads the alarm's times and text from the intent extras and
 * folds them into one integer id. It then posts a notification that opens WebViewActivity with the
 * same extras, and asks AlarmsHandler to schedule the next reminder that is still ahead. The id is
 * used both as the notification id and as the PendingIntent request code, so alarms with different
 * ids get their own notification and pending intent.
 */
package com.PelviRen.FormsUniversal.Alarms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.PelviRen.FormsUniversal.R;
import com.PelviRen.FormsUniversal.WebViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Broadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// The pattern's 'Z' is a literal, so the zone is set to UTC and the default is the epoch,
		// which adds nothing to an alarm's id.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date dateDFL = null;
		try {
			dateDFL = format.parse("1970-01-01T00:00:00Z"); // DEFAULT DATE FOR TRANSMISSION 
		} catch (ParseException e) {}
		int notif_id = 0;
		String targetForm = intent.getStringExtra("targetform");
		
		boolean alarm_vibrate = intent.getBooleanExtra("vibrate", false);
		boolean alarm_sound = intent.getBooleanExtra("sound", false);
		Date alarm = new Date();
		alarm.setTime(intent.getLongExtra("alarmtime", dateDFL.getTime()));
		
		Date alarm_reminder_1 = new Date();
		alarm_reminder_1.setTime(intent.getLongExtra("reminder1", dateDFL.getTime()));
		Date alarm_reminder_2 = new Date();
		alarm_reminder_2.setTime(intent.getLongExtra("reminder2", dateDFL.getTime()));
		
		String alarm_title = intent.getStringExtra("title");
		String alarm_message = intent.getStringExtra("message");
		String alarm_dest = intent.getStringExtra("destinationURL");
		boolean alarm_azure = intent.getBooleanExtra("isAzure", false);
		
		// The cast keeps only the low 32 bits of the millisecond time, so the id can be negative,
		// and the sums below wrap around silently on overflow.
		notif_id = (int)alarm.getTime();
		if (alarm_reminder_1 != dateDFL) { notif_id += (int)alarm_reminder_1.getTime(); }
		if (alarm_reminder_2 != dateDFL) { notif_id += (int)alarm_reminder_2.getTime(); }
		
		// The targetform, title and message extras must be non-null or these loops throw.
		// getNumericValue gives 0-9 for digits, 10-35 for Latin letters and -1 for characters with
		// no numeric value, so a title "A1" adds 10 + 1 = 11.
		for (char c : targetForm.toCharArray()) { notif_id += Character.getNumericValue(c); }
		for (char c : alarm_title.toCharArray()) { notif_id += Character.getNumericValue(c); }
		for (char c : alarm_message.toCharArray()) { notif_id += Character.getNumericValue(c); }
		
		//SEND THE ALARM WHICH TRIGGERED THIS RECEIVER
		createNotification(context, intent.getExtras(), targetForm, alarm_vibrate, alarm_sound, notif_id);
		// TEST: IF REMINDER_1 IS IN THE FUTURE, SET ALARM ON REMINDER_1
		// TEST: IF REMINDER_1 IS IN THE PAST AND REMINDER_2 IS AFTER DATE'T NOW', SET ALARM ON REMINDER_2
	 	Date dateNow = new Date();
		// At most one follow-up alarm is scheduled per broadcast. With now 100, reminder1 50 and
		// reminder2 200, the second branch schedules at 200. If now equals a reminder time
		// exactly, or both reminders are past, nothing is scheduled.
		if (dateNow.getTime() < alarm_reminder_1.getTime()) {
			// REMINDER 1 IS IN THE FUTURE
			AlarmsHandler.createAlarm(context, alarm_reminder_1, alarm, alarm_reminder_1, alarm_reminder_2, alarm_title, alarm_message, alarm_vibrate, alarm_sound, targetForm, alarm_dest, alarm_azure);
		} else
			if (dateNow.getTime() > alarm_reminder_1.getTime() && dateNow.getTime() < alarm_reminder_2.getTime()) {
			// ONLY REMINDER 2 IS OK, LETS SCHEDULE IT!
			AlarmsHandler.createAlarm(context, alarm_reminder_2, alarm, alarm_reminder_1, alarm_reminder_2, alarm_title, alarm_message, alarm_vibrate, alarm_sound, targetForm, alarm_dest, alarm_azure);
		}
	}
	
	/**
	 * Builds a big-text notification whose collapsed text is the title and whose expanded body is
	 * the message, both read from the firing alarm's extras.
	 */
	private void createNotification(Context context, Bundle bundle, String targetForm, boolean alarm_vibrate, boolean alarm_sound, int notif_id) {
		BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_icon);

		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.bigText(bundle.getString("message"));
		bigStyle.setBigContentTitle("Pendragon Forms");
		bigStyle.setSummaryText(bundle.getString("title"));

		NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notif_icon)
				.setColor(Color.BLACK) //Set the background of the icon to black
				.setContentTitle("Pendragon Forms")
				.setContentText(bundle.getString("title"))
				.setPriority(Notification.PRIORITY_MAX)
				.setStyle(bigStyle)
		        .setAutoCancel(true);

		Intent resultIntent = new Intent(context, WebViewActivity.class);
		// The activity gets every extra of the firing alarm, including destinationURL and
		// targetform.
		resultIntent.putExtras(bundle);

		// With flags 0, a PendingIntent with an equal intent and the same request code is reused,
		// and its extras are not replaced.
		PendingIntent resultPending = PendingIntent.getActivity(
				context.getApplicationContext(),
				notif_id,
				resultIntent,
				0);

		// Vibration pattern: wait 500 ms, then vibrate for 1000 ms.
		if (alarm_vibrate) { notBuilder.setVibrate(new long[] {500, 1000}); }
		if (alarm_sound) { notBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)); }

		notBuilder.setContentIntent(resultPending);

		NotificationManager nMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting under an id that is already shown replaces that notification instead of adding a
		// second one.
		nMgr.notify(notif_id, notBuilder.build());
    }
}
