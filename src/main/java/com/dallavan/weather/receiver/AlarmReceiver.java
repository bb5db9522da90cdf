package com.dallavan.weather.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.services.WeatherService;

import java.util.Calendar;

/**
 * Fires the repeating weather warning: at the chosen hour and then every "warning_time_repeat"
 * hours it asks WeatherService to reload and post the warning notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, WeatherService.class);
        serviceIntent.setAction(WeatherService.ACTION_NOTIFY_WARNING);
        context.startService(serviceIntent);
    }

    /**
     * Schedules the alarm at hourOfDay:00 repeating every "warning_time_repeat" hours (24 by
     * default); the first run is the next such time from now.
     */
    public static void scheduleAlarm(Context context, int hourOfDay) {
        SettingsStore settings = SettingsStore.getInstance();
        // Must be at least 1, since the loop below only advances by it; a later change of the
        // setting needs a reschedule.
        int repeatHours = settings.getInt("warning_time_repeat", 24);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // From the same hour yesterday, step by the repeat to the first run still to come.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // E.g. hour 8, repeat 6, now 15:30: from 8:00 yesterday the 6-hour steps reach 20:00
        // today.
        while (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.HOUR_OF_DAY, repeatHours);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The interval is in milliseconds: repeat 6 gives 6 × 3,600,000 = 21,600,000.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                repeatHours * AlarmManager.INTERVAL_HOUR, buildIntent(context, hourOfDay, repeatHours));
    }

    /**
     * Cancels the alarm scheduled for this hour and repeat.
     */
    public static void cancelAlarm(Context context, int hourOfDay, int repeatHours) {
        // Needs the same hour and repeat used when scheduling, or it matches no alarm.
        PendingIntent pendingIntent = buildIntent(context, hourOfDay, repeatHours);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        // Cancelling the PendingIntent too drops it from the system, so the next buildIntent makes
        // a fresh one.
        pendingIntent.cancel();
    }

    /**
     * One PendingIntent per hour and repeat, so a cancel matches only what was scheduled with them.
     */
    private static PendingIntent buildIntent(Context context, int hourOfDay, int repeatHours) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code hour×100+repeat, e.g. 8 h every 6 h gives 806; codes stay distinct while
        // repeat is under 100. FLAG_IMMUTABLE is required on newer Android versions.
        return PendingIntent.getBroadcast(context, hourOfDay * 100 + repeatHours, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
