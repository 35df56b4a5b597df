/*
 * getLogger returns a new instance on every call, even for the same tag, and error writes at error
 * level under that tag. The static log writes at debug level under the fixed tag "DebugLogger".
 */
package app.core.util.log;

import android.util.Log;

/**
 * The SDK's log: one logger per tag, and a static debug line under the class's own tag.
 */
public final class DebugLogger {
    private final String tag;

    private DebugLogger(String tag) {
        this.tag = tag;
    }

    public static DebugLogger getLogger(String tag) {
        return new DebugLogger(tag);
    }

    public static void log(String message) {
        Log.d("DebugLogger", message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
