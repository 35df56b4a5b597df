/*
 * Polls thread names on the main thread. start posts a check that reschedules itself, and watch
 * adds rules at any time. Each check matches the rules against ThreadScanner's list, reports a hit
 * through EventReporter and drops that rule.
 */
package com.wellevia.onegameguard.utils;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.onegameguard.bean.DetectConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Once started, looks every minute for a live thread whose name holds a watched rule's name; a
 * found rule is reported once and its find time recorded.
 */
public class ThreadWatcher {
    private static final long PERIOD_MS = 60 * 1000L;
    /**
     * Copy-on-write lets check remove a rule while it iterates over a snapshot, and lets watch add
     * rules from another thread.
     */
    private final List<DetectConfig> watched = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            check();
            // The delay is posted after the work, so the minute is counted from the end of each
            // check.
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public static ThreadWatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void start() {
        // Removing the pending check first keeps a second start from running two chains; the first
        // check runs at once.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void watch(DetectConfig config) {
        watched.add(config);
    }

    private void check() {
        List<String> names = ThreadScanner.names();
        for (DetectConfig config : watched) {
            for (String name : names) {
                // This is a substring match: rule "abc" hits a thread named "x-abc-1". A rule with
                // no name never matches.
                if (config.name != null && name.contains(config.name)) {
                    watched.remove(config);
                    Map<String, String> params = new HashMap<>();
                    params.put("type", config.type);
                    params.put("scheme", config.scheme);
                    params.put("counter", config.counter);
                    params.put("name", config.name);
                    params.put("thread", name);
                    EventReporter.report(params);
                    config.recordBadBehavior();
                    // Stops at the first matching thread, so a rule is reported once per check; a
                    // rule added twice is reported once per copy.
                    break;
                }
            }
        }
    }

    private static class InstanceHolder {
        private static final ThreadWatcher INSTANCE = new ThreadWatcher();
    }
}
