/*
 * Turns download events into a system notification that is shown only while the app is in the
 * background, by sending action intents to DownloadStatusService. enableLocalNotification sets the
 * master switch and may ask for the notification permission. setNotificationTextInfo must supply
 * parsed text before any action can pass. setDownloadStates records the current state and, for the
 * two terminal states, sends the matching action. Progress updates pass only while the recorded
 * state is DOWNLOADING. Every gate check runs on the calling thread, and only the service start is
 * posted to the main thread.
 */
package com.wellevia.component.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.component.download.status.DownloadStatusContext;
import com.wellevia.component.notification.model.DownloadState;
import com.wellevia.component.notification.util.ForegroundChecker;
import com.wellevia.component.notification.util.NotificationPermission;
import com.wellevia.component.notification.log.NotificationLogger;
import com.wellevia.component.notification.core.DownloadStatusService;
import com.wellevia.component.notification.core.ForegroundServiceNotification;
import com.wellevia.component.notification.core.NotificationSender;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocaleNotification {

    /**
     * Read by every gate check; as an AtomicBoolean, a value set on one thread is seen by calls
     * made on other threads.
     */
    private static final AtomicBoolean localeNotificationEnabled = new AtomicBoolean(false);

    // 主线程Handler
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last state recorded by setDownloadStates; it stays null until the first call made while
     * enabled, and isShouldNotify compares against it by identity.
     */
    private static DownloadState downloadState;

    private static boolean isLocaleNotificationEnabled() {
        boolean enable = localeNotificationEnabled.get();
        NotificationLogger.debug("DownloadStatusHelper---isEnableLocaleNotification:" + enable);
        return enable;
    }


    /**
     * Passes only when all five checks hold: the switch is on, the text config exists, the app is
     * not in the foreground, the recorded state equals the argument, and the system allows
     * notifications. Example: a progress update that arrives after COMPLETE_DOWNLOAD was recorded
     * is dropped, so it cannot reopen the progress notification.
     */
    private static boolean isShouldNotify(DownloadState downloadState) {
        NotificationLogger.debug(
                 "DownloadStatusHelper---isShouldNotify" +
                 "  isEnableLocaleNotification:" + localeNotificationEnabled.get() +
                 " isRunningInBackGround:" + !ForegroundChecker.getInstance().isAppForeground(DownloadStatusContext.getContext()) +
                 " mNotificationTextInfo not null:" + (ForegroundServiceNotification.getNotificationText() != null) +
                 " DownloadStates is same:" + (LocaleNotification.downloadState == downloadState) +
                 " areNotificationsEnabled:" +ForegroundServiceNotification.areNotificationsEnabled(DownloadStatusContext.getContext())
        );
        return localeNotificationEnabled.get() &&
                ForegroundServiceNotification.getNotificationText() != null &&
                !ForegroundChecker.getInstance().isAppForeground(DownloadStatusContext.getContext()) &&
                LocaleNotification.downloadState == downloadState  &&
                ForegroundServiceNotification.areNotificationsEnabled(DownloadStatusContext.getContext());
    }

    /**
     * The action string must equal one of the cases in DownloadStatusService.onStartCommand; an
     * action that matches none of them is ignored there.
     */
    private static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, DownloadStatusService.class);
        intent.setAction(action);

        return intent;
    }

    /**
     * Needs a current activity from DownloadStatusContext. Returns without prompting once a result
     * has been recorded, or when either the device or the app's target SDK is below API 33, where
     * POST_NOTIFICATIONS is not requested at runtime.
     */
    private static void requestNotificationPermission() {

        final Activity activity = DownloadStatusContext.getActivity();
        int version = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;

        NotificationLogger.debug("DownloadStatusHelper---requestNotificationPermission:" + version);
        if (NotificationPermission.isRequested() || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || version < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        // The prompt texts are looked up by name in the host app's package at runtime rather than
        // through the R constants.
        String[] msgs = new String[]{
                activity.getResources().getString(
                        activity.getResources().getIdentifier("wellevia_component_download_permission",
                                "string", activity.getPackageName())),
                activity.getResources().getString(
                        activity.getResources().getIdentifier("wellevia_component_download_permission_retry",
                                "string", activity.getPackageName())),
                activity.getResources().getString(
                        activity.getResources().getIdentifier("wellevia_component_download_permission_denied",
                                "string", activity.getPackageName()))};

        OnePermissionUtil.requestPermission(DownloadStatusContext.getActivity(), "android.permission.POST_NOTIFICATIONS", msgs, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                // Recorded whether or not the permission was granted, so later enable calls never
                // prompt a second time.
                NotificationPermission.setRequested(true);
            }
        });
    }

    /**
     * On API 26+, startForegroundService obliges the service to call startForeground soon after,
     * which each of its notification handlers does when it is not yet in the foreground.
     */
    private static void startNotificationService(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // The failure is logged and then reported through an event uploader found by
            // reflection; if that class is absent or the call fails, the error is caught and
            // logged instead.
            NotificationLogger.error( e.toString());
            try {
                Class<?> platformClass = Class.forName("com.wellevia.dfga.sdk.DfgaPlatform");
                Method methodGetInstance = platformClass.getMethod("getInstance");
                Object platform = methodGetInstance.invoke(null);
                Method methodUpload = platformClass.getMethod("uploadEventWithoutTaskId", Context.class, String.class, Map.class);
                HashMap params = new HashMap<>();
                params.put("error", e.toString());
                methodUpload.invoke(platform, context, "startDownloadStatusServiceError", params);
            } catch (Exception ex) {
                NotificationLogger.error( e.toString());
            }
        }
    }

     /**
     * 启用/禁用本地通知
     *
     * @param enabled 开关状态
     */
    public static void enableLocalNotification(boolean enabled) {
        NotificationLogger.debug("DownloadStatusHelper---enableLocaleNotification:" + enabled);
        // The permission request runs before the flag is set, and for either value of enabled.
        requestNotificationPermission();
        localeNotificationEnabled.set(enabled);
    }

    public static DownloadState getDownloadStates() {
        // Null until setDownloadStates has been called while notifications were enabled.
        return downloadState;
    }

    public static void sendFailDownloadAction() {
        NotificationLogger.debug("DownloadStatusHelper---sendFailDownloadAction:");

        // Passes only if FAILED_DOWNLOAD is the recorded state, so in practice it only reaches the
        // service through setDownloadStates.
        if (!isShouldNotify(DownloadState.FAILED_DOWNLOAD)) {
            return;
        }
        // 确保所有UI操作在主线程执行
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = DownloadStatusContext.getContext();
                // The context can be gone by the time the runnable runs; in that case the action
                // is dropped without an error.
                if(context == null){
                    return ;
                }
                Intent intent = createActionIntent(context, "action.failed.download");
                startNotificationService(context, intent);
            }
        });

    }

    public static void sendLocalNotification(String notificationId, String launchParams) {
        // Skips the gate: neither the switch nor the recorded state is checked on this path.
        NotificationSender.send(notificationId, launchParams);
    }

    public static void sendStopDownloadAction() {
        NotificationLogger.debug("DownloadStatusHelper---sendStopDownloadAction:");

        if (!isShouldNotify(DownloadState.COMPLETE_DOWNLOAD)) {
            return;
        }
        // 确保所有UI操作在主线程执行
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = DownloadStatusContext.getContext();
                if(context == null){
                    return ;
                }
                Intent stopDownloadserviceIntent = createActionIntent(context, "action.complete.download");
                startNotificationService(context, stopDownloadserviceIntent);
            }
        });
    }

    public static void sendUpdateProgressAction(final long total, final double progress, final long speed) {
        NotificationLogger.debug("DownloadStatusHelper---sendUpdateProgressAction total:" + total + " progress:" + progress + " speed:" + speed);
        // Passes only after setDownloadStates has recorded DOWNLOADING; until then every progress
        // update is dropped.
        if (!isShouldNotify(DownloadState.DOWNLOADING)) {
            return;
        }
        // 确保所有UI操作在主线程执行
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = DownloadStatusContext.getContext();
                if(context == null){
                    return ;
                }
                Intent intent = createActionIntent(context, "action.update.progress");
                // The keys and types must match what showProgressNotification reads. Progress is a
                // fraction from 0 to 1, because the service multiplies it by 100.
                intent.putExtra("total", total);
                intent.putExtra("current.progress", progress);
                intent.putExtra("speed", speed);
                startNotificationService(context, intent);
            }
        });
    }

    public static void setDownloadStates(int state) {
        NotificationLogger.debug("DownloadStatusHelper---setDownloadStates:" + state);

        // While disabled the state is not stored either, so after enabling, the old state stays
        // recorded until the next call.
        if(!isLocaleNotificationEnabled()){
            return;
        }
        // The int is used as an enum ordinal and must follow DownloadState's declaration order; a
        // value outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
        downloadState = DownloadState.values()[state];
        // Only the terminal states send anything. DOWNLOADING is just recorded, so that later
        // progress updates pass the gate.
        switch (downloadState) {
            case COMPLETE_DOWNLOAD:
                sendStopDownloadAction();
                break;
            case FAILED_DOWNLOAD:
                sendFailDownloadAction();
                break;
            default:
                break;
        }
    }

    public static void setNotificationTextInfo(String configString) {
        NotificationLogger.debug("DownloadStatusHelper---setNotificationTextInfo:" + configString);
        // Until this parses valid JSON, the notification text stays null and every send action
        // fails the gate.
        ForegroundServiceNotification.setNotificationText(configString);
    }


}
