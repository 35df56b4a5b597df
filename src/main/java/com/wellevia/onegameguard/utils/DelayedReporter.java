/*
 * Posts an EventReporter upload to the main looper after a delay and logs the values when it
 * fires.
 */
package com.wellevia.onegameguard.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Sends an event through EventReporter after a delay; key names the report in the log.
 */
public class DelayedReporter {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void report(final String key, long delayMs, final Map<String, String> values) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(key + ": " + values);
                // The map is read only when the task runs, so changes made to it before then are
                // sent too.
                EventReporter.report(values);
            }
        }, delayMs);
    }
}
