/*
 * One static slot for the game's Activity, shared by the notification code; setting null empties
 * it again.
 */
package com.wellevia.component.download.status;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the game's Activity, handed in by the game before it calls LocaleNotification.
 */
public class DownloadStatusContext {

    private static Activity activity;

    public static void setActivity(Activity activity) {
        DownloadStatusContext.activity = activity;
    }

    /**
     * Null until setActivity has run, or after it was given null.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * The application context of the game's Activity, or null before the game has set it.
     */
    public static Context getContext() {
        return activity == null ? null : activity.getApplicationContext();
    }
}
