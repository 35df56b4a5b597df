/*
 * Builds a one-field channel label from the package manager's installer record for the app's own
 * package.
 */
package com.wellevia.onegameguard.utils.device;

import android.content.Context;

public class ChannelInfo {

    /**
     * The channel that the game came from: the package that installed it ("null" when none).
     */
    public static String collect(Context context) {
        return "installer=" + context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }
}
