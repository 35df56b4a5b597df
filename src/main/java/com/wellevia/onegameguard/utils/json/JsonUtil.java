/*
 * Wraps one shared Gson instance for both directions. A parse failure becomes a warning plus null
 * instead of an exception.
 */
package com.wellevia.onegameguard.utils.json;

import com.wellevia.google.gson.Gson;
import com.wellevia.google.gson.JsonParseException;
import com.wellevia.onegameguard.utils.DebugLog;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @return null for null text or text that does not parse into the class
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            // Only parse errors are caught here, and the warning names the target class by its
            // simple name.
            DebugLog.warn("fromJson " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }
}
