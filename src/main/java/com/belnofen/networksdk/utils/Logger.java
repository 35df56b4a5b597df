/*
 * Debug lines go out under one tag, and only while the flag is on; the flag is volatile, so a
 * switch made on any thread reaches later calls.
 */
package com.belnofen.networksdk.utils;

import android.util.Log;

/**
 * The network SDK's log: silent unless debug mode is on.
 */
public class Logger {
    private static final String TAG = "OneNet";
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
