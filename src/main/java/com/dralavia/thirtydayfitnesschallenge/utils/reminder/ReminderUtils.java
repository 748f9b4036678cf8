/*
 * Keeps at most one daily alarm: each setReminder stores the new time and replaces the previous
 * alarm with one that starts at the next occurrence of that time and repeats every day.
 */
package com.dralavia.thirtydayfitnesschallenge.utils.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dralavia.thirtydayfitnesschallenge.utils.SpUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * 每天的運動提醒: the time is kept in pref "remind_time" as HH:mm
 */
public class ReminderUtils {
    private static ReminderUtils instance;

    public static synchronized ReminderUtils getInstance() {
        if (instance == null) {
            instance = new ReminderUtils();
        }
        return instance;
    }

    /**
     * 提醒時間設為現在
     */
    public void addReminderNow(Context context) {
        Calendar now = Calendar.getInstance();
        // setReminder drops the seconds, so a time set to now is already past and the first alarm
        // rings tomorrow.
        setReminder(context, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * 保存提醒時間並設置每天的鬧鐘, 從下一個這個時間開始
     */
    public void setReminder(Context context, int hour, int minute) {
        SpUtil.setString(context, "remind_time", String.format(Locale.ENGLISH, "%02d:%02d", hour, minute));

        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time not later than now moves to tomorrow: at 09:30, 08:00 becomes tomorrow 08:00,
        // while 10:00 stays today.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The same request code and intent are used every time, so the new alarm replaces the old
        // one rather than adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19 repeating alarms are inexact, so the ring may drift from the exact minute.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
