/*
 * Process-wide holder of the application context; callers that reach getContext before init get
 * null.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;

/**
 * The application context that init2 was given, for the parts that are called without one.
 */
public class ContextUtil {
    private static volatile Context context;

    public static void init(Context context) {
        // Stores the application context, so an Activity passed to init is not kept alive.
        ContextUtil.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
