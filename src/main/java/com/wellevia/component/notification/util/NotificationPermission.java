/*
 * Keeps one boolean in a private preferences file, read and written through the context of
 * DownloadStatusContext, which must hold an Activity before either call.
 */
package com.wellevia.component.notification.util;

import android.content.Context;

import com.wellevia.component.download.status.DownloadStatusContext;

/**
 * Remembers in shared preferences whether POST_NOTIFICATIONS was asked for, so it is asked once.
 */
public class NotificationPermission {

    private static final String PREFERENCES = "wellevia_component_notification";
    private static final String KEY_REQUESTED = "permission_requested";

    /**
     * Defaults to false when the key was never written.
     */
    public static boolean isRequested() {
        return DownloadStatusContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_REQUESTED, false);
    }

    public static void setRequested(boolean requested) {
        // apply writes to disk later but updates memory at once, so isRequested sees the new value
        // right away.
        DownloadStatusContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_REQUESTED, requested).apply();
    }
}
