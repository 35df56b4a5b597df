/*
 * Reads live thread names from the JVM's stack-trace map. scan drops the white-listed names and
 * joins the rest for reporting, while ThreadWatcher uses the raw list.
 */
package com.wellevia.onegameguard.utils;

import android.text.TextUtils;

import com.wellevia.onegameguard.bean.GuardConfig;

import java.util.ArrayList;
import java.util.List;

public class ThreadScanner {

    static List<String> names() {
        List<String> names = new ArrayList<>();
        // Thread names need not be unique, so the list can hold duplicates.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            names.add(thread.getName());
        }
        return names;
    }

    /**
     * Names of the live threads that the config's white list leaves out, joined with ",".
     */
    public static String scan(GuardConfig config) {
        List<String> names = names();
        if (config.getThreadsWhiteList() != null) {
            // Names are matched by exact equality and every copy of a listed name is removed, so
            // two "main" threads and a white-listed "main" leave none; an empty result joins to
            // "".
            names.removeAll(config.getThreadsWhiteList());
        }
        return TextUtils.join(",", names);
    }
}
