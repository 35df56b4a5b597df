/*
 * Limits report uploads with state kept in Prefs: a count of uploads for the current day and the
 * time that day's count began. canUpload rolls the day over first, then allows an upload while the
 * count is below the configured times per day and the app is not in the background.
 * isUploadIntervalElapsed separately checks that the configured period has passed since the last
 * upload, and incrementUploadedTimes adds to the count. One instance is shared through a holder
 * class, and its public methods synchronize on it.
 */
package com.wellevia.onegameguard.upload;

import android.content.Context;

import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.core.ForegroundTracker;
import com.wellevia.onegameguard.utils.DateUtil;
import com.wellevia.onegameguard.utils.Prefs;

/**
 * @Description：上传报告的记录，控制什么时候不能上传报告
 */

public class UploadGuard {

    private UploadGuard() {
    }

    public static synchronized UploadGuard getInstance() {
        return UploadGuard.InstanceHolder.INSTANCE;
    }

    int getUploadedTimes(Context context) {
        return Prefs.getValue(context, "uploaded_times", 0);
    }

    /**
     * Records an anti-cheating event to run after the given delay.
     *
     * @param delayMs Delay in ms before the event runs.
     */
    public synchronized void recordAntiCheatingTime(long delayMs) {
        ReportRecorder.recordCheating(ReportType.ANTI_CHEATING, delayMs);
    }


    void incrementUploadedTimes(Context context) {
        int uploadedTimes = getUploadedTimes(context);
        Prefs.putValue(context, "uploaded_times", uploadedTimes + 1);
    }

    /**
     * With times_per_day 3 and uploaded_times already 3 this returns false until checkInitedDate
     * sees a new day and clears the count.
     */
    public synchronized boolean canUpload(Context context) {
        if (context == null) {
            return false;
        }

        checkInitedDate(context);

        GuardConfig config = Prefs.getGuardConfig(context);
        return getUploadedTimes(context) < config.getTimesPerDay()
                && !ForegroundTracker.getInstance().isBackground();
    }

    public synchronized boolean isUploadIntervalElapsed(Context context) {
        if (context == null) {
            return false;
        }

        GuardConfig config = Prefs.getGuardConfig(context);
        // cos_period is in seconds: the default 86400 gives 86,400,000 ms.
        long interval = config.getCosPeriod() * 1000;
        long lastUpload = Prefs.getLastUploadTime(context);
        return System.currentTimeMillis() - lastUpload >= interval;
    }

    /**
     * When second day come, clear uploading status including uploaded number and inited date
     *
     * @param context app context
     */
    void checkInitedDate(Context context) {
        // inited_date is written only on first use or when the day changes, so it marks when the
        // current count began.
        long now = System.currentTimeMillis();
        if (!Prefs.hasKey(context, "inited_date")) {
            Prefs.putValue(context, "inited_date", now);
        } else {
            boolean isNewDay = !DateUtil.isSameDay(getInitedDate(context), now);
            if (isNewDay) {
                clearUploadState(context);
                Prefs.putValue(context, "inited_date", now);
            }
        }
    }

    /**
     * -1 only when the key is missing, which checkInitedDate rules out before canUpload reads it.
     */
    long getInitedDate(Context context) {
        return Prefs.getValue(context, "inited_date", -1L);
    }

    /**
     * Both keys are removed; checkInitedDate stores inited_date again right after, and
     * getUploadedTimes then reads the default 0.
     */
    void clearUploadState(Context context) {
        Prefs.removeKey(context, "inited_date");
        Prefs.removeKey(context, "uploaded_times");
    }

    private static class InstanceHolder {
        private static final UploadGuard INSTANCE = new UploadGuard();
    }
}
