/*
 * Wraps one private SharedPreferences file. Simple values go in and out by key untyped, and each
 * config has its own key holding its JSON text through JsonUtil. The last upload time is a Long
 * that markUploaded writes and getLastUploadTime reads. Writes use apply, so the disk write is
 * queued in the background but later reads in the same process see the new value at once.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.bean.CosInfo;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.utils.json.JsonUtil;

/**
 * The guard's one preference store: plain values by key, and the configs as JSON. A config that
 * was never saved reads as one with every field at its default, but a user info never saved reads
 * with every string "", as a missing stored string does.
 */
public class Prefs {
    /**
     * Every key below lives in this one file.
     */
    private static final String NAME = "one_game_guard";
    private static final String K_INIT_CONFIG = "init_config";
    private static final String K_GUARD_CONFIG = "guard_config";
    private static final String K_USER_INFO = "user_info";
    private static final String K_COS_INFO = "cos_info";
    private static final String K_LAST_UPLOAD_TIME = "last_upload_time";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, of the type it was put with, or defValue when the key is missing.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String key, T defValue) {
        // Reads through getAll, so the value comes back with the type it was stored as. The cast
        // to T is unchecked, so asking for a Long when an Integer was stored fails with
        // ClassCastException only where the caller uses it.
        Object value = store(context).getAll().get(key);
        return value == null ? defValue : (T) value;
    }

    /**
     * Keeps a Boolean, Integer or Long as it is and anything else as its text.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = store(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Everything else becomes String.valueOf text: a null value is kept as "null", and a
            // Float reads back as a String.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static boolean hasKey(Context context, String key) {
        return store(context).contains(key);
    }

    public static void removeKey(Context context, String key) {
        store(context).edit().remove(key).apply();
    }

    private static <T> T getJson(Context context, String key, Class<T> cls) {
        // Config keys are always written through putValue as JSON text, so getString finds a
        // String there.
        return JsonUtil.fromJson(store(context).getString(key, "{}"), cls);
    }

    public static void saveInitConfig(Context context, InitConfig config) {
        putValue(context, K_INIT_CONFIG, JsonUtil.toJson(config));
    }

    public static InitConfig getInitConfig(Context context) {
        return getJson(context, K_INIT_CONFIG, InitConfig.class);
    }

    public static void saveGuardConfig(Context context, GuardConfig config) {
        putValue(context, K_GUARD_CONFIG, JsonUtil.toJson(config));
    }

    public static GuardConfig getGuardConfig(Context context) {
        return getJson(context, K_GUARD_CONFIG, GuardConfig.class);
    }

    public static void saveUserInfo(Context context, UserInfoConfig config) {
        putValue(context, K_USER_INFO, JsonUtil.toJson(config));
    }

    public static UserInfoConfig getUserInfo(Context context) {
        // The key is tested first so an unsaved user gets the explicit all-blank object rather
        // than whatever "{}" would parse to.
        return hasKey(context, K_USER_INFO) ? getJson(context, K_USER_INFO, UserInfoConfig.class)
                : new UserInfoConfig("", "", "", "");
    }

    public static void saveCosInfo(Context context, CosInfo cosInfo) {
        putValue(context, K_COS_INFO, JsonUtil.toJson(cosInfo));
    }

    public static CosInfo getCosInfo(Context context) {
        return getJson(context, K_COS_INFO, CosInfo.class);
    }

    public static void markUploaded(Context context) {
        // Autoboxed to a Long, which matches the type getLastUploadTime reads back.
        putValue(context, K_LAST_UPLOAD_TIME, System.currentTimeMillis());
    }

    public static long getLastUploadTime(Context context) {
        // 0L means never uploaded; T follows defValue, so the stored value must be a Long.
        return getValue(context, K_LAST_UPLOAD_TIME, 0L);
    }
}
