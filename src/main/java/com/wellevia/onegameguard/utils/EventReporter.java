package com.wellevia.onegameguard.utils;

import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.Map;

/**
 * Sends one guard event to Dfga under task 15, the task that GuardImpl gives Dfga.
 */
public class EventReporter {

    public static void report(Map<String, String> params) {
        DfgaPlatform.getInstance().uploadEvent(ContextUtil.getContext(), 15, "kWMAHEReportEvent", params);
    }
}
