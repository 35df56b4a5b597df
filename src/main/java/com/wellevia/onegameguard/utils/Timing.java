/*
 * Hands out a growing upload delay from one shared counter.
 */
package com.wellevia.onegameguard.utils;

public class Timing {
    /**
     * Minutes between anti-cheating uploads.
     */
    public static final int[] intervals = {30, 60, 120};
    private static int next;

    /**
     * Each call gives the next entry; the last one then repeats.
     */
    public static synchronized int nextInterval(int[] intervals) {
        // The counter is shared by every array passed in; with the default array, calls give 30,
        // 60, 120, 120 and so on.
        return intervals[Math.min(next++, intervals.length - 1)];
    }
}
