/*
 * Holds the notification resources that LocaleNotification and DownloadStatusService share as
 * static state, so each lasts for the life of the process. These are a lazily cached
 * NotificationManager with the "DownloadProgress" channel, one reusable partial wake lock, a
 * factory for builders with icon and launch intent, and the parsed notification text. The service
 * calls createNotificationBuilder, then initNotificationChannel before its first startForeground,
 * then postNotification. setNotificationText must run first, because the service dereferences the
 * parsed text without checks.
 */
package com.wellevia.component.notification.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import com.wellevia.component.download.status.DownloadStatusContext;
import com.wellevia.component.download.status.NotificationUtils;
import com.wellevia.component.notification.model.NotificationTextInfo;
import com.wellevia.component.notification.log.NotificationLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ForegroundServiceNotification {

    /**
     * Set only by initNotificationChannel, and null until that call finds a context.
     */
    private static NotificationManager notificationManager;
    public static void postNotification(Notification notification){
        // If DownloadStatusContext has no context, the init returns without setting the manager
        // and the notify below throws a NullPointerException.
        if (notificationManager == null) {
            initNotificationChannel();
        }

        // The same ID the service passes to startForeground, so each post replaces the foreground
        // notification instead of adding a second one.
        notificationManager.notify(109876487, notification);
    }

    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }


    public static boolean areNotificationsEnabled(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 24 there is no such query, and it always returns true, so the gate check
        // passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.areNotificationsEnabled();
        } else {
            // 较低版本直接返回true，需要其他方法检测
            return true;
        }
    }

    /**
     * The channel ID must match the one given to the builder on API 26+. It is created on every
     * call; creating a channel whose ID already exists does not reset the importance the user has
     * set.
     */
    public static void initNotificationChannel() {
        Context context = DownloadStatusContext.getContext();
        if (context == null) {
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Android 8.0+需要创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             NotificationChannel channel = new NotificationChannel(
                    "DownloadProgress",
                    "Game Resource Status",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

    }

    private static PowerManager.WakeLock wakeLock;

    // WakeLock管理方法
    public static void acquireWakeLock() {
        // The early return means later progress updates do not extend the timeout of a lock that
        // is already held.
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }

        if (wakeLock == null) {
            PowerManager pm = (PowerManager) DownloadStatusContext.getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ForegroundService:WakeLock");
        }

        // 5 * 60 * 1000 = 300000 ms, so the lock lapses on its own if no completion or failure
        // arrives to release it.
        wakeLock.acquire(5 * 60 * 1000L);
    }

    public static void releaseWakeLock() {

        // A lock whose five minutes have lapsed is no longer held, and releasing it would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    private static Notification.Builder notificationBuilder;

    /**
     * Builds a new builder on every call and overwrites the static field with it, so callers must
     * use the returned builder right away.
     */
    public static Notification.Builder createNotificationBuilder() {

        Context context = DownloadStatusContext.getContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(context, "DownloadProgress");
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        // 初始化通知
        int defaultNotificationIcon = context.getResources().getIdentifier(
                "game_notification_icon",   // 游戏资源文件名
                "drawable",
                context.getPackageName());
        // getIdentifier returns 0 when the app has no drawable with that name, so the value from
        // NotificationUtils.getAppIcon is used instead.
        if(defaultNotificationIcon == 0) {
            defaultNotificationIcon = NotificationUtils.getAppIcon(DownloadStatusContext.getContext());
        }
        notificationBuilder.setSmallIcon(defaultNotificationIcon);

        PackageManager packageManager = DownloadStatusContext.getContext().getPackageManager();
        Intent appIntent = packageManager.getLaunchIntentForPackage(DownloadStatusContext.getContext().getPackageName());
        if(appIntent != null) {
            // NEW_TASK is needed because the activity is started from the notification rather than
            // from an activity. If the app has no launch intent, no tap action is set.
            appIntent.setPackage(null);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_IMMUTABLE is used from API 23 on. With request code 0 and the same intent,
            // every build resolves to the same PendingIntent.
            int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

            PendingIntent pendingIntent = PendingIntent.getActivity(DownloadStatusContext.getContext(), 0, appIntent, pendingIntentFlags);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        return notificationBuilder;
    }

    private static NotificationTextInfo notificationText;

    public static NotificationTextInfo getNotificationText() {
        return notificationText;
    }

    public static void setNotificationText(String params) {

        NotificationLogger.debug("--ForegroundServiceNotification--setNotificationTextInfo:" + params);
        JSONObject jsonObject;
        try {
            // On invalid JSON the method returns early and keeps the previously parsed text.
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            NotificationLogger.debug("--ForegroundServiceNotification--setNotificationTextInfo error:" + e.getMessage());
            return;
        }
        // Replaced before any section is read, so the object is non-null even if all three
        // sections fail, and that alone passes the gate check.
        notificationText = new NotificationTextInfo();
        try {
            // Each section is parsed on its own; a missing "progress", "complete" or "fail" object
            // leaves only that part null while the others are still set.
            NotificationTextInfo.ProgressText progressText = new NotificationTextInfo.ProgressText();

            progressText.setTitle(jsonObject.getJSONObject("progress").getString( "title"));
            progressText.setPercentage(jsonObject.getJSONObject("progress").getString("percentage"));
            progressText.setDetail(jsonObject.getJSONObject("progress").getString("detail"));

            notificationText.setProgressText(progressText);

        }catch (Exception e){
            NotificationLogger.debug("--ForegroundServiceNotification--setNotificationTextInfo error:" + e.getMessage());
        }

        try {

            NotificationTextInfo.CompleteText completeText = new NotificationTextInfo.CompleteText();

            completeText.setTitle( jsonObject.getJSONObject("complete").getString("title"));
            completeText.setContent( jsonObject.getJSONObject("complete").getString("content"));

            notificationText.setCompleteText(completeText);

        }catch (Exception e){
            NotificationLogger.debug("--ForegroundServiceNotification--setNotificationTextInfo error:" + e.getMessage());
        }

        try {

            NotificationTextInfo.FailText failText = new NotificationTextInfo.FailText();

            failText.setTitle( jsonObject.getJSONObject("fail").getString("title"));
            failText.setContent( jsonObject.getJSONObject("fail").getString("content"));

            notificationText.setFailText(failText);

        }catch (Exception e){
            NotificationLogger.debug("--ForegroundServiceNotification--setNotificationTextInfo error:" + e.getMessage());
        }

    }

}
