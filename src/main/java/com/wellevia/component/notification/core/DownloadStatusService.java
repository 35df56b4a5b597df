/*
 * Receives the action intents sent by LocaleNotification and shows them as a single notification
 * under one fixed ID. The service promotes itself to the foreground with the first notification
 * each instance shows. Progress intents build an inbox-style notification with percentage, sizes,
 * speed and time left. Completion and failure build one alerting, auto-cancelling notification,
 * then leave the foreground, stop the service and release the wake lock that progress updates
 * took. All texts come from ForegroundServiceNotification, so they must be set before any action
 * arrives.
 */
package com.wellevia.component.notification.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.wellevia.component.download.status.NotificationUtils;
import com.wellevia.component.notification.log.NotificationLogger;

import java.util.Locale;

public class DownloadStatusService extends Service {

    /** Whether this instance has called startForeground and not yet left the foreground. */
    private boolean foreground;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationLogger.debug("--DownloadStatusService-- DownloadStatusService: onStartCommand()：" + intent.getAction());

        // An intent with no action shows nothing.
        if (intent.getAction() == null){
            return Service.START_NOT_STICKY;
        }

        try {

            // "action.start.download" and any unlisted action show no notification and do not call
            // startForeground.
            switch (intent.getAction()) {
                case "action.start.download":
                    // 开始下载时不显示通知
                    break;
                case "action.update.progress":
                    showProgressNotification(intent);
                    break;
                case "action.failed.download":
                    showFailNotification();
                    break;
                case "action.complete.download":
                    showCompleteNotification();
                    break;
            }
        }catch (Exception e){
            NotificationLogger.error("--DownloadStatusService--onStartCommand error:" + e.getMessage());
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service,
        // and the next action starts a fresh instance.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationLogger.debug("--DownloadStatusService-- DownloadStatusService: onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Update download progress notification
    private void showProgressNotification(Intent intent) {
        // Called on every update, but it does nothing while the lock is held.
        ForegroundServiceNotification.acquireWakeLock();
        // Missing extras default to 0; progress is a fraction from 0 to 1.
        long total = intent.getLongExtra("total", 0);
        double progress = intent.getDoubleExtra("current.progress", 0);
        long speed = intent.getLongExtra("speed", 0);

        String speedStr = NotificationUtils.formatSize(speed);
        // Example: total 1000, progress 0.25, speed 50 gives 250 done and (1000 * 0.75) / 50 = 15
        // passed to formatTime. A speed of 0 (start or stall) passes 0.
        String timeLeftStr = NotificationUtils.formatTime(speed > 0 ? (long)(total * (1 - progress) / speed) : 0);

        String currentLengthStr = NotificationUtils.formatSize((long)(total * progress));
        String totalLenghthStr = NotificationUtils.formatSize(total);

        Notification.Builder builder = ForegroundServiceNotification.createNotificationBuilder();

        builder.setContentTitle(ForegroundServiceNotification.getNotificationText().getProgressText().getTitle());
        String progressText = ForegroundServiceNotification.getNotificationText().getProgressText().getPercentage();
        // The US locale keeps a dot decimal point so parseDouble succeeds. For example, 0.12345
        // formats as "12.35", which gives "12.35%", while 0.25 gives "25.0%" because the double is
        // printed back.
        builder.setContentText(progressText.replace("${percentage}", Double.parseDouble(String.format(Locale.US, "%.2f", progress * 100)) + "%"));
        // The cast truncates, so 0.999 shows the bar at 99.
        builder.setProgress(100, (int) (progress * 100), false);

        // The lookbehind splits just after each closing brace and keeps it. For example, "Done
        // ${current/total} Speed ${speed} Left ${time}" gives three parts, each shown as its own
        // inbox line; fewer than three parts throws, and text after the last brace becomes a
        // fourth part that is not shown.
        String[] progressDetailTexts = ForegroundServiceNotification.getNotificationText().getProgressText().getDetail().split("(?<=\\})");
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle()
                .addLine(progressDetailTexts[0].replace("${current/total}", currentLengthStr + "/" + totalLenghthStr))
                .addLine(progressDetailTexts[1].replace("${speed}", speedStr + "/s"))
                .addLine(progressDetailTexts[2].replace("${time}", timeLeftStr));

        builder.setStyle(inboxStyle);
        // Frequent updates under the same ID replace the content without sounding again.
        builder.setOnlyAlertOnce(true);

        // Below API 26 there are no channels, so the priority is set on the notification itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        Notification notification = builder.build();

        // Each new service instance (a later download after the service stopped) calls
        // startForeground once. The channel is created first so the notification has one on API 26+.
        if (!foreground) {
            ForegroundServiceNotification.initNotificationChannel();
            startForeground(109876487, notification);
            foreground = true;
        }

        // Replaces the content under the shared ID; on the first update this posts the same
        // notification again right after startForeground.
        ForegroundServiceNotification.postNotification(notification);

    }


    // Show complete download notification
    private void showCompleteNotification() {
        Notification.Builder builder = ForegroundServiceNotification.createNotificationBuilder();
        builder.setContentTitle(ForegroundServiceNotification.getNotificationText().getCompleteText().getTitle());
        builder.setContentText(ForegroundServiceNotification.getNotificationText().getCompleteText().getContent());
        // Alerting is switched back on, so the final notification sounds even though it replaces
        // the progress notification under the same ID.
        builder.setOnlyAlertOnce(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        // Tapping the final notification dismisses it.
        builder.setAutoCancel(true);
        Notification notification = builder.build();

        // A completion can reach a fresh instance started through startForegroundService, which
        // still has to call startForeground before it stops.
        if (!foreground) {
            ForegroundServiceNotification.initNotificationChannel();
            startForeground(109876487, notification);
            foreground = true;
        }

        // Order: leave the foreground, then post the final notification (below API 24 leaving
        // removes the service's notification), then release the wake lock taken by progress updates.
        stopNotificationService();//停止前台服务
        ForegroundServiceNotification.postNotification(notification);
        ForegroundServiceNotification.releaseWakeLock();

    }

    // Show download failure notification
    private void showFailNotification() {
        // Works the same way as showCompleteNotification, with the fail texts.
        Notification.Builder builder = ForegroundServiceNotification.createNotificationBuilder();

        builder.setContentTitle(ForegroundServiceNotification.getNotificationText().getFailText().getTitle());
        builder.setContentText(ForegroundServiceNotification.getNotificationText().getFailText().getContent());
        builder.setOnlyAlertOnce(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        if (!foreground) {
            ForegroundServiceNotification.initNotificationChannel();
            startForeground(109876487, notification);
            foreground = true;
        }

        stopNotificationService();//停止前台服务
        ForegroundServiceNotification.postNotification(notification);
        ForegroundServiceNotification.releaseWakeLock();
    }

    private void stopNotificationService() {

        // Service.STOP_FOREGROUND_DETACH (API 24): the service leaves the foreground, but its
        // last notification stays shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_DETACH);
        } else {
            stopForeground(true); // 兼容旧版本
        }
        // Cleared before stopSelf, so a command that reaches this instance before it is destroyed
        // promotes it to the foreground again.
        foreground = false;
        stopSelf();

    }

}
