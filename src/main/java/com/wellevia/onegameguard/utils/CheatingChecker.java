/*
 * Gathers the runtime checks the guard uses. The debugger probe combines the Java debugger flag
 * with the kernel's TracerPid, and timeRatio compares two clocks to spot speed tools. checkEvil
 * logs findings gated by the switches that setChecks stores. The switches and the selfDebug flag
 * are static volatile state shared between threads, and both checks stay off until setChecks runs.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellevia.onegameguard.core.log.LogHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Debugger, speed and assistant checks. With self-debug on, a watcher thread ends the game through
 * debugExit as soon as another debugger attaches.
 */
public class CheatingChecker {
    /**
     * Both baselines are taken together when the class loads, so timeRatio measures from the first
     * use of this class, not from process start.
     */
    private static final long wallStart = System.currentTimeMillis();
    private static final long clockStart = SystemClock.elapsedRealtime();
    /**
     * Keeps the watcher loop alive: debugExit clears it to end the loop, and enableSelfDebug tests
     * it so at most one watcher starts.
     */
    private static volatile boolean selfDebug;
    private static volatile boolean idaDebug;
    private static volatile boolean debuggable;

    public static synchronized void enableSelfDebug() {
        if (selfDebug) {
            return;
        }
        selfDebug = true;
        // The check runs before the first sleep, so a debugger that is already attached is caught
        // at once, then once a second.
        Thread watcher = new Thread("OneGuard-self-debug") {
            @Override
            public void run() {
                try {
                    while (selfDebug) {
                        if (beDebuggedByOther()) {
                            debugExit(Process.myPid());
                        }
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    DebugLog.warn("self-debug watcher stopped");
                }
            }
        };
        // A daemon thread never keeps the process alive on its own.
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Package-private, so only code in this package, such as SdkInitializer, can turn the checks
     * on.
     */
    static void setChecks(boolean idaDebugCheck, boolean debuggableCheck) {
        idaDebug = idaDebugCheck;
        debuggable = debuggableCheck;
    }

    /**
     * Stops the self-debug watcher, keeps the exit in the log and ends the process.
     */
    public static void debugExit(int pid) {
        // The flag is cleared first so the watcher loop stops even if the kill does not end the
        // process; System.exit runs only if killProcess returns.
        selfDebug = false;
        LogHelper.log("debugExit pid=" + pid);
        Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * Game clock time passed per wall clock time passed since this class loaded: about 1 on an
     * honest device, off 1 when a speed tool moves the game clock. 1 while under 100 ms passed.
     */
    public static float timeRatio() {
        long wall = System.currentTimeMillis() - wallStart;
        // Example: 10000 ms of wall time against 20000 ms of elapsed realtime gives 2.0. Under 100
        // ms the result is 1, which also avoids dividing by zero. A wall clock moved backwards
        // makes wall negative, which also gives 1.
        return wall < 100 ? 1f : (float) (SystemClock.elapsedRealtime() - clockStart) / wall;
    }

    /**
     * True when an accessibility service (a click assistant) is switched on.
     */
    public static boolean isLaunchFromAssist() {
        // Any non-empty list of enabled services counts, whatever the service; a null setting
        // counts as none.
        return !TextUtils.isEmpty(Settings.Secure.getString(ContextUtil.getContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
    }

    /**
     * True when a Java debugger is connected or a native tracer is attached (TracerPid).
     */
    public static boolean beDebuggedByOther() {
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("TracerPid:")) {
                    // "TracerPid:" is 10 characters, so the rest is the tracer's pid;
                    // "TracerPid:\t1234" gives true and "TracerPid:\t0" gives false.
                    return !"0".equals(line.substring(10).trim());
                }
            }
        } catch (IOException e) {
            // An unreadable status file is only logged and treated as not traced.
            DebugLog.warn("status: " + e);
        }
        return false;
    }

    /**
     * Writes into the uploaded log what the switches that SdkInitializer set find.
     */
    public static void checkEvil() {
        Context context = ContextUtil.getContext();
        // Each check runs only when its switch is on, and its finding goes to LogHelper rather
        // than to a return value.
        if (idaDebug && beDebuggedByOther()) {
            LogHelper.log("evil: debugger attached");
        }
        // FLAG_DEBUGGABLE is set when the installed manifest declares the app debuggable.
        if (debuggable && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            LogHelper.log("evil: app is debuggable");
        }
    }
}
