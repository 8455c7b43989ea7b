package com.priralio.tanshu.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class NotificationManagerUtils {

    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-level switch only. A channel turned off by itself does not make this
        // false.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings from any context, e.g. the application.
     */
    public static void openPermissionSetting(Context context) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        context.startActivity(settingIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens this app's notification settings from an activity.
     */
    public static void intentToSetting(Context context) {
        context.startActivity(settingIntent(context));
    }

    /**
     * Android 8+ reads EXTRA_APP_PACKAGE, Android 5-7 read "app_package" and "app_uid".
     */
    private static Intent settingIntent(Context context) {
        return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .putExtra("app_package", context.getPackageName())
                .putExtra("app_uid", context.getApplicationInfo().uid);
    }
}
