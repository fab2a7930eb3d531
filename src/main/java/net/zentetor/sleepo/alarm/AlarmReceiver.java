/*
 * Turns stored alarms into system alarm-clock broadcasts and handles them when they fire. schedule
 * and cancel build the same PendingIntent from the alarm id, so a cancel matches an earlier
 * schedule. onReceive reloads the alarm from AlarmDatabase, starts each of its sounds through the
 * shared SoundManager, and schedules the next occurrence.
 */
package net.zentetor.sleepo.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import net.zentetor.sleepo.alarm.persistence.Alarm;
import net.zentetor.sleepo.alarm.persistence.AlarmDatabase;
import net.zentetor.sleepo.modules.Modules;
import net.zentetor.sleepo.modules.SoundManager;
import net.zentetor.sleepo.u.Sound;

/**
 * Schedules alarms with the system, and plays an alarm's sounds when it goes off.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String EXTRA_ALARM_ID = "alarm_id";

    /**
     * Sets the alarm to go off at its next time.
     */
    public static void schedule(Context context, Alarm alarm) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        time.set(Calendar.MINUTE, alarm.getMinute());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Uses today when the time is still ahead, otherwise tomorrow. At 07:00, an alarm for
        // 06:30 moves to 06:30 the next day; because after is strict, an alarm for exactly 07:00
        // also moves a day.
        if (!time.after(Calendar.getInstance())) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        PendingIntent operation = operation(context, alarm);
        alarmManager(context).setAlarmClock(new AlarmManager.AlarmClockInfo(time.getTimeInMillis(), operation), operation);
    }

    public static void cancel(Context context, Alarm alarm) {
        alarmManager(context).cancel(operation(context, alarm));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent operation(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_ALARM_ID, alarm.getId());
        // The request code is the id cast to int, and FLAG_UPDATE_CURRENT refreshes the id extra
        // on an existing matching intent.
        return PendingIntent.getBroadcast(context, (int) alarm.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmDatabase database = new AlarmDatabase(context);
        // A missing extra reads as 0, which no autoincremented row has, so the alarm comes back
        // null and nothing plays.
        Alarm alarm = database.getAlarm(intent.getLongExtra(EXTRA_ALARM_ID, 0));
        database.close();
        if (alarm == null || !alarm.isEnabled()) {
            return;
        }
        SoundManager soundManager = Modules.getInstance().getSoundManager();
        for (Sound sound : alarm.getSounds()) {
            soundManager.startSound(sound);
        }
        // Rescheduling here makes each enabled alarm fire again at the same time the next day.
        schedule(context, alarm);
    }
}
