/*
 * Builds and posts one notification per call, using the context that DownloadStatusContext holds,
 * and does nothing when no Activity was set. It makes sure the channel exists and takes a builder
 * from ForegroundServiceNotification. It sets the app's label as the title and, when the app has a
 * launch activity, a tap action that reopens it with the parameters. The notification id is the
 * post's tag, so a later send with the same id replaces the earlier one.
 */
package com.wellevia.component.notification.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.wellevia.component.download.status.DownloadStatusContext;
import com.wellevia.component.notification.log.NotificationLogger;

/**
 * Posts a local notification, tagged with the game's notification id, that opens the app's launch
 * activity with the launch parameters in the "launchParams" extra.
 */
public class NotificationSender {

    public static void send(String notificationId, String launchParams) {
        NotificationLogger.debug("--NotificationSender--send:" + notificationId + " " + launchParams);
        Context context = DownloadStatusContext.getContext();
        if (context == null) {
            return;
        }
        // Its own manager: ForegroundServiceNotification's is left unset for the service's first
        // startForeground.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; the platform accepts creating an existing id again,
        // so this runs on every send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "DownloadProgress", "Game Resource Status", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification.Builder builder = ForegroundServiceNotification.createNotificationBuilder();
        builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        // Null when the package has no launch activity; the notification is then posted with no
        // tap action.
        Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (appIntent != null) {
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.putExtra("launchParams", launchParams);
            // Its own request code and UPDATE_CURRENT, so each id keeps its own parameters.
            int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // The flags add FLAG_IMMUTABLE only from API 23, where that flag exists.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId.hashCode(), appIntent, pendingIntentFlags));
        }
        notificationManager.notify(notificationId, 0, builder.build());
    }
}
