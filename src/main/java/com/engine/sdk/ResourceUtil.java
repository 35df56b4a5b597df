/*
 * Resolves string resources by name in the app's own package; getStringId takes any context, while
 * getString needs init to have stored one.
 */
package com.engine.sdk;

import android.content.Context;

/**
 * Looks up the library's resources by name. getString has no context of its own: it reads the
 * one the engine hands to init when it starts.
 */
public class ResourceUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Needs init first; a name with no resource gives id 0, which getString rejects with
     * Resources.NotFoundException.
     */
    public static String getString(String name) {
        return sContext.getString(getStringId(sContext, name));
    }
}
