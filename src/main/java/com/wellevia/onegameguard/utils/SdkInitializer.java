/*
 * Copies the config's debugger and debuggable switches into CheatingChecker; this must run before
 * checkEvil, which reads them.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;

import com.wellevia.onegameguard.bean.GuardConfig;

/**
 * Hands the config's debugger switches to CheatingChecker before a report's checks run.
 */
public class SdkInitializer {

    public static void init(Context context, GuardConfig config) {
        CheatingChecker.setChecks(config.isIdaDebug(), config.isDebuggable());
    }
}
