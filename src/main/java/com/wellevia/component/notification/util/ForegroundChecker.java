/*
 * Answers whether the app's main process is in the foreground, through one stateless instance
 * created at class load.
 */
package com.wellevia.component.notification.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ForegroundChecker {

    private static final ForegroundChecker INSTANCE = new ForegroundChecker();

    private ForegroundChecker() {
    }

    public static ForegroundChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when the app's own process is listed with foreground importance.
     */
    public boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Exact match on the package name: a secondary process such as "pkg:remote" never
            // matches, and the first match decides.
            if (process.processName.equals(context.getPackageName())) {
                // Any other importance, such as visible or service, gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
