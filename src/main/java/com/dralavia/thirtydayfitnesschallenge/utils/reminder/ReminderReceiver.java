/*
 * Handles the reminder alarm's broadcast by posting a notification that opens MainActivity, and so
 * today's workout, when it is tapped.
 */
package com.dralavia.thirtydayfitnesschallenge.utils.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dralavia.thirtydayfitnesschallenge.R;
import com.dralavia.thirtydayfitnesschallenge.activity.MainActivity;

/**
 * 提醒的鬧鐘到了: a notification that opens the app
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android O; creating one that already exists only updates
            // its name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // From Android 12 pending intents need a mutability flag. Request code 0 with
        // FLAG_UPDATE_CURRENT keeps reusing a single pending intent.
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id means a new reminder replaces an unread one instead of stacking;
        // auto-cancel removes it once tapped.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
