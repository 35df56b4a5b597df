/*
 * One tag for all lines; a single static flag gates the debug and info levels only.
 */
package com.wellevia.global.base.utils;

import android.util.Log;

/**
 * The SDK's log. Errors and warnings always print; debug, info and log lines only while debug
 * logging is on (the server's kg switch turns it on and off).
 */
public class Logger {
    private static final String TAG = "GlobalSDK";
    /**
     * Off by default, so debug and info stay silent until setDebug(true).
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Same as debug, so it is gated too.
     */
    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Also prints the throwable's stack trace.
     */
    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
