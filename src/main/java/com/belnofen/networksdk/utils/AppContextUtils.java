/*
 * Keeps one application context in a static field; getContext returns null until init has run.
 */
package com.belnofen.networksdk.utils;

import android.content.Context;

public class AppContextUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
