/*
 * Spots multi-box or clone setups by comparing the app's data directory with Android's standard
 * layout.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;

import java.util.regex.Pattern;

public class MultiBoxDetector {

    /**
     * True when the game's data directory is not the system's own one for its package, as when a
     * multi-box app runs the game inside its own directory.
     */
    public static boolean detect(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        // Accepts /data/data/<pkg> or /data/user/<n>/<pkg>, and quoting keeps the dots in the
        // package name literal. A null dataDir reports false.
        return dataDir != null
                && !dataDir.matches("/data/(data|user/\\d+)/" + Pattern.quote(context.getPackageName()));
    }
}
