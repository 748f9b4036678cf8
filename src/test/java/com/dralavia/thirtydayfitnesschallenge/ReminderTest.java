/*
 * Drives the workout screen through WorkoutHost and tests the daily reminder. Two helpers read
 * back the stored "remind_time" string in the "setting" preferences and the next alarm held by the
 * shadow AlarmManager. The tests cover three things: the first workout records the current time
 * and schedules a daily alarm, the reminder screen reached from the complete page sets a new time,
 * and the firing alarm posts a notification. The @After step closes every opened screen so its
 * timers stop before the next test.
 */
package com.dralavia.thirtydayfitnesschallenge;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dralavia.thirtydayfitnesschallenge.activity.DoActionsActivity;
import com.dralavia.thirtydayfitnesschallenge.activity.MainActivity;
import com.dralavia.thirtydayfitnesschallenge.activity.SettingReminder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.click;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.complete;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.open;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.startIntent;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily reminder: made on the first workout, set on its screen, shown when it fires.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The screens under test store their preferences in this same application, so the helpers
     * below read what they wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        WorkoutHost.closeAll();
    }

    private String remindTime() {
        // Mode 0 is MODE_PRIVATE; the result is null until some time is stored.
        return context.getSharedPreferences("setting", 0).getString("remind_time", null);
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void theFirstWorkoutMakesADailyReminderAtThisTime() {
        // The time is formatted as 24-hour HH:mm with English digits, the same form as the stored
        // value.
        String now = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date());
        open(steps(1, 15));
        assertEquals(now, remindTime());
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger must lie ahead but within one day; a reminder set at 23:59 now fires just
        // under 24 hours later.
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);

        // commit writes synchronously, so the next open sees 07:30, and the assertion shows an
        // existing time is kept, not overwritten.
        context.getSharedPreferences("setting", 0).edit().putString("remind_time", "07:30").commit();
        open(steps(1, 15));
        assertEquals("07:30", remindTime());
    }

    @Test
    public void theReminderScreenSetsAndSchedulesANewTime() {
        // complete runs a one-step workout to its complete page, where the reminder button lives.
        DoActionsActivity workout = complete(startIntent());
        click(workout, R.id.btn_set_reminder);
        Intent intent = shadowOf(workout).getNextStartedActivity();
        assertEquals(SettingReminder.class.getName(), intent.getComponent().getClassName());
        // Leaving for the reminder screen finishes the workout screen.
        assertTrue(workout.isFinishing());

        // setup runs create, start and resume, by which time the time picker is already showing.
        SettingReminder screen = Robolectric.buildActivity(SettingReminder.class, intent).setup().get();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at the stored time, zero-padded as HH:mm, so an hour of 7 with minute 5
        // reads "07:05".
        assertEquals(remindTime(), String.format(Locale.ENGLISH, "%02d:%02d",
                shadowOf(dialog).getHourOfDay(), shadowOf(dialog).getMinute()));
        dialog.updateTime(7, 45);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the main looper must idle before the time and
        // alarm are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("07:45", remindTime());
        // The trigger time is read in the default time zone and hour and minute are compared; the
        // date is not checked.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAlarmPostsANotificationThatOpensTheApp() throws Exception {
        open(steps(1, 15));
        // Sending the alarm's PendingIntent stands for the system firing it, and idling lets the
        // posted handling run.
        alarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted after the alarm fires.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.reminder_text), shadowOf(notification).getContentText());
        // getSavedIntent exposes the intent wrapped by the notification's content PendingIntent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
