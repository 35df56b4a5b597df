/*
 * Wall-clock time in epoch milliseconds, read in one place.
 */
package com.wellevia.global.base.utils;

public class TimeUtil {

    /** Current time in milliseconds, on the same scale as the server's timestamp. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
