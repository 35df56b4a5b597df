/*
 * Decides whether the app runs in an emulator from build properties and two device nodes, and
 * writes that verdict with a channel label to the shared log.
 */
package com.wellevia.onegameguard.utils.device;

import android.content.Context;
import android.os.Build;

import com.wellevia.onegameguard.core.log.LogHelper;

import java.io.File;

public class EmulatorDetector {

    /**
     * True when the build or the device files are an emulator's.
     */
    public static boolean detect(Context context) {
        // Any single hit makes the result true. The hardware test must match the whole string, so
        // "ranchu" hits but "ranchu64" does not.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.matches("goldfish|ranchu|vbox86")
                || new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
    }

    /**
     * Keeps the emulator finding and the channel in the log that the next run uploads.
     */
    public static void record(Context context, String channel) {
        // detect runs again on each call; a channel of "installer=x" gives a line like
        // "emulator=false installer=x".
        LogHelper.log("emulator=" + detect(context) + " " + channel);
    }
}
