/*
 * Reminder-time screen with no layout of its own. It shows a 24-hour time picker preset from the
 * saved time and schedules the daily reminder when a time is set. It closes whenever the picker is
 * dismissed, whether a time was chosen or not.
 */
package com.dralavia.thirtydayfitnesschallenge.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TimePicker;

import com.dralavia.thirtydayfitnesschallenge.utils.SpUtil;
import com.dralavia.thirtydayfitnesschallenge.utils.reminder.ReminderUtils;

/**
 * 設置提醒時間
 */
public class SettingReminder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 notifications need this runtime permission; the picker is shown without
            // waiting for the answer.
            requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
        }
        // The stored value must be "HH:mm", as ReminderUtils writes it; "08:00" gives hour 8 and
        // minute 0.
        String[] time = SpUtil.getString(this, "remind_time", "08:00").split(":");
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                ReminderUtils.getInstance().setReminder(SettingReminder.this, hourOfDay, minute);
            }
        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }
}
