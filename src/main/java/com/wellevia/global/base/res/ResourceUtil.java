/*
 * Name lookups go through getIdentifier in the running app's own package.
 */
package com.wellevia.global.base.res;

import android.content.Context;

/**
 * Looks up the SDK's resources by name, so that a game can override them. A missing resource
 * gives 0 (ids) or an empty string.
 */
public class ResourceUtil {

    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(Context context, String name) {
        // Drawable lookup: getResId(context, "icon") searches type "drawable".
        return getId(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        // Checking for 0 first keeps getString from throwing Resources.NotFoundException.
        return id == 0 ? "" : context.getString(id);
    }
}
