/*
 * Logs under one fixed tag with no debug switch, so every debug and error line always prints.
 */
package com.wellevia.component.notification.log;

import android.util.Log;

public class NotificationLogger {

    private static final String TAG = "LocaleNotification";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
