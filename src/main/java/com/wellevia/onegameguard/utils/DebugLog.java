/*
 * Writes to logcat under the tag "OneGuard", log at debug level and warn at warning level; nothing
 * is kept.
 */
package com.wellevia.onegameguard.utils;

import android.util.Log;

/**
 * The guard's logcat lines; LogHelper keeps the lines that are uploaded.
 */
public class DebugLog {
    private static final String TAG = "OneGuard";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
