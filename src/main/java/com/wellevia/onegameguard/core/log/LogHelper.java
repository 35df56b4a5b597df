/*
 * Makes a dated log directory in the app cache, and on non-x86 devices opens the xlog appender
 * into it once per process. On x86 only the directory is made and log does nothing, yet getLogDir
 * still returns a path, which the upload code later zips. init must run before getLogDir or log
 * return anything useful.
 */
package com.wellevia.onegameguard.core.log;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.wellevia.onegameguard.utils.DeviceInfo;
import com.wellevia.onegameguard.utils.FileUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogHelper  {
    private static String logDir;
    private static Xlog xlog = new Xlog();
    private static AtomicBoolean opened = new AtomicBoolean(false);

    public static String getLogDir() {
        return logDir;
    }

    public static void init(Context context) {
        if (DeviceInfo.isX86()) {
            logDir = createLogDir(context);
        } else {
            // Repeated init calls skip this block, so the appender keeps the first directory even
            // if the date has changed since.
            if (opened.compareAndSet(false, true)) {
                logDir = createLogDir(context);
                Xlog.open(true, 2, 0, "", logDir, "OneGuard",
                        "51fa768b6576afd5c37ed78fa603324fbc55012d4015147147bd2861468cf610b9bdcf1080c755b4eb1264c29a018227b0cf6b1df77292049af9e5633636a325");
                // 86400 is one day in seconds; the size cap is 120 * 1024 = 122880 bytes.
                xlog.setMaxAliveTime(0L, 86400L);
                xlog.setMaxFileSize(0L, 120 * 1024);
                xlog.setConsoleLogOpen(0L, false);
                Log.setLogImp(xlog);
            }
        }
    }

    public static void log(String log) {
        if (DeviceInfo.isX86()) {
            return;
        } else {
            Log.d("OneGuard", log);
            // Flushing after every line puts each entry on disk before the directory is zipped for
            // upload.
            Log.appenderFlush();
        }
    }

    private static String createLogDir(Context context) {
        String date = DeviceInfo.getDate("yyyy-MM-dd");
        // The path takes the form <cacheDir>/one_game_guard_<yyyy-MM-dd>.
        String logDir = String.format(context.getCacheDir().getAbsolutePath() + "/one_game_guard_%s", date);
        FileUtil.ensureExists(new File(logDir));
        return logDir;
    }
}
