/*
 * Robolectric tests of AlarmsHandler, driven through ShadowAlarmManager and the notification
 * shadows. Future alarms are scheduled and past ones skipped, and the JSON is stored in
 * preferences. A fired alarm posts its notification and schedules its first reminder. Opening
 * WebViewActivity from the notification cancels that reminder. A boot broadcast reschedules the
 * stored alarms on the stored address. One malformed date skips only its own entry.
 */
package com.PelviRen.FormsUniversal.Alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.PelviRen.FormsUniversal.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Pattern of the time strings given to AlarmsHandler. It has second precision, so parsing a
     * formatted time gives exact milliseconds.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    private static final String URL = "https://forms.example.org/forms";
    /**
     * The test Application, used both as the context passed to AlarmsHandler and for system
     * services.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        // The handler keeps the preferences of the first context it saw.
        AlarmsHandler.settings = null;
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * 60000L keeps the product in long arithmetic. Negative minutes give a time in the past.
     */
    private static String inMinutes(int minutes) {
        return FORMAT.format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /**
     * Builds one alarm entry. JSONObject.put with a null value removes that key, so a null
     * reminder is left out of the object.
     */
    private static JSONObject alarm(String time, String reminder1, String reminder2) throws Exception {
        return new JSONObject().put("alarmtime", time).put("reminder1", reminder1).put("reminder2", reminder2)
                .put("title", "Inspection due").put("message", "Fill in the site form").put("vibrate", "true")
                .put("sound", "false").put("targetform", "Site");
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return alarmManager.getScheduledAlarms();
    }

    private Intent intentOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Returns the Intent that the alarm's PendingIntent was built with.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void futureAlarmsAreScheduledAndDeleted() throws Exception {
        // Only the alarm 60 minutes ahead is in the future, so one alarm is scheduled. The entry
        // 60 minutes back is not.
        JSONArray alarms = new JSONArray().put(alarm(inMinutes(60), inMinutes(90), inMinutes(120)))
                .put(alarm(inMinutes(-60), null, null));
        assertTrue(AlarmsHandler.createAlarms(context, alarms, URL, false));
        assertEquals(1, scheduled().size());
        // The array is stored exactly as passed, past entry included.
        assertEquals(alarms.toString(), context.getSharedPreferences("MyPrefsFile", 0).getString("AlarmsJsonFile", ""));

        AlarmsHandler.deleteAlarms(context);
        assertEquals(0, scheduled().size());
    }

    @Test
    public void firedAlarmNotifiesAndSchedulesItsFirstReminder() throws Exception {
        String reminder1 = inMinutes(90);
        AlarmsHandler.createAlarms(context, new JSONArray().put(alarm(inMinutes(60), reminder1, inMinutes(120))), URL, true);
        // Firing sends the alarm's broadcast, and idling the main looper delivers it before the
        // checks.
        alarmManager.fireAlarm(scheduled().get(0));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Inspection due", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Fill in the site form", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The alarm's own vibration pattern, not the default one.
        assertEquals(0, notification.defaults & Notification.DEFAULT_VIBRATE);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(URL, opens.getStringExtra("destinationURL"));
        assertEquals("Site", opens.getStringExtra("targetform"));

        assertEquals(1, scheduled().size());
        // The fired alarm is replaced by reminder1, at exactly its parsed time.
        assertEquals(FORMAT.parse(reminder1).getTime(), scheduled().get(0).triggerAtTime);
        assertEquals(URL, intentOf(scheduled().get(0)).getStringExtra("destinationURL"));

        // Opening the notification cancels the pending reminder.
        Robolectric.buildActivity(WebViewActivity.class, opens).setup();
        // After the activity's setup, no alarm remains scheduled.
        assertEquals(0, scheduled().size());
    }

    @Test
    public void firstReminderAloneIsScheduledAndCancelledWhenOpened() throws Exception {
        String reminder1 = inMinutes(90);
        // Only reminder1 is given, so firing the alarm leaves exactly that one reminder scheduled.
        AlarmsHandler.createAlarms(context, new JSONArray().put(alarm(inMinutes(60), reminder1, null)), URL, false);
        alarmManager.fireAlarm(scheduled().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scheduled().size());
        assertEquals(FORMAT.parse(reminder1).getTime(), scheduled().get(0).triggerAtTime);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setup() runs onCreate with the notification's own intent, as tapping it would.
        Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();
        assertEquals(0, scheduled().size());
    }

    @Test
    public void bootSchedulesStoredAlarmsOnStoredAddress() throws Exception {
        // The stored address to be used at boot instead of the URL passed to createAlarms.
        context.getSharedPreferences("MyPrefsFile", 0).edit().putString("URLVALUE", "https://own.example.org").commit();
        AlarmsHandler.createAlarms(context, new JSONArray().put(alarm(inMinutes(60), null, null)), URL, true);

        // After the boot broadcast, exactly one alarm is scheduled again, built from what
        // createAlarms stored.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scheduled().size());
        // The destination joins the stored address with the path of the URL passed at creation.
        assertEquals("https://own.example.org/forms", intentOf(scheduled().get(0)).getStringExtra("destinationURL"));
        assertTrue(intentOf(scheduled().get(0)).getBooleanExtra("isAzure", false));
    }

    @Test
    public void malformedDateSkipsOnlyItsEntry() throws Exception {
        JSONArray alarms = new JSONArray().put(alarm(inMinutes(60), null, null))
                .put(alarm("not a date", null, null)).put(alarm(inMinutes(70), null, null));
        // The malformed entry does not make createAlarms fail. The two valid entries around it are
        // still scheduled.
        assertTrue(AlarmsHandler.createAlarms(context, alarms, URL, false));
        assertEquals(2, scheduled().size());
        // deleteAlarms cancels both scheduled alarms.
        AlarmsHandler.deleteAlarms(context);
        assertEquals(0, scheduled().size());
    }
}
