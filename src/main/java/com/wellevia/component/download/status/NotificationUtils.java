/*
 * Text helpers for download notifications. Byte counts and durations are formatted with Locale.US,
 * so decimals use a dot on any device. Also gives the app's icon id.
 */
package com.wellevia.component.download.status;

import android.content.Context;

import java.util.Locale;

public class NotificationUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bytes in the largest unit that keeps the value at 1 or more, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        // Below 1024 the count prints as it is, e.g. 1023 gives "1023B".
        if (size < 1024) {
            return size + UNITS[0];
        }
        double value = size;
        int unit = 0;
        // Stops at TB: 2^50 bytes divides four times to 1024 and gives "1024.00TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }

    /**
     * Seconds as hours:minutes:seconds, e.g. 3725 gives "01:02:05".
     */
    public static String formatTime(long seconds) {
        // Hours do not wrap at 24: 90061 gives "25:01:01".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }
}
