/*
 * One static application context, set by init and read by helpers; init with null keeps the
 * earlier value, and getContext is null before the first real init.
 */
package com.wellevia.global.base.util;

import android.content.Context;

/**
 * Holds the application context for the SDK's helpers that are called without one (toasts, the
 * login cache, the request records). Every observer hands its context in when it is made.
 */
public class ContextUtil {
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The label as text, taken from the app info of the context given.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
