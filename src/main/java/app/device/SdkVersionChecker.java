/*
 * Answers whether the device's API level reaches a given release by comparing
 * Build.VERSION.SDK_INT, so each check is true on that level or any later one; loading the class
 * logs a tag.
 */
package app.device;

import android.os.Build;

import app.core.util.log.DebugLogger;

public final class SdkVersionChecker {
    public static final SdkVersionChecker INSTANCE = new SdkVersionChecker();

    static {
        DebugLogger.log("DeviceUtility");
    }

    /**
     * SDK int value == 23
     */
    public final boolean isAtLeastMarshmallow() { return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M); }

    /**
     * SDK int value == 21
     */
    public static boolean isAtLeastLollipop() { return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP); }
}
