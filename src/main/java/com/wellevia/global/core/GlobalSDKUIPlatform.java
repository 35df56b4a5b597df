/*
 * Stateless shared instance, created at class load, that starts activities for the game.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The SDK's screens that the game opens. */
public class GlobalSDKUIPlatform {
    private static final GlobalSDKUIPlatform instance = new GlobalSDKUIPlatform();

    public static GlobalSDKUIPlatform getInstance() {
        return instance;
    }

    /** Opens a web page for the game; newTask opens it in a task of its own. */
    public void openUrlByGame(Activity activity, String url, boolean newTask) {
        // The URL goes to whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException to the caller when none can.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
