/*
 * Each check reads a string resource by name and compares it with the server's value using
 * TextUtils.equals. Two nulls count as equal, and any difference, including case, counts as a
 * mismatch.
 */
package com.wellevia.global.core.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.global.base.res.ResourceUtil;

/** Compares the app ids that the game ships (string resources) with the server's. */
public class AppCheckUtils {

    public static boolean checkFacebookAppId(Activity activity, String serverId) {
        return TextUtils.equals(ResourceUtil.getString(activity, "facebook_app_id"), serverId);
    }

    public static boolean checkAppsFlyerDevKey(Activity activity, String serverKey) {
        return TextUtils.equals(ResourceUtil.getString(activity, "af_dev_key"), serverKey);
    }
}
