/*
 * The IdentitySource for the device id under the key deviceID; get fills an empty store from the
 * system setting, and set writes with apply.
 */
package cn.thinkingdata.analytics.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The device id: the one kept in the store, else the device's ANDROID_ID, which is then kept.
 */
public class DeviceIdSource implements IdentitySource<String> {
    private static final String KEY = "deviceID";
    private final Context context;

    public DeviceIdSource(Context context) {
        this.context = context;
    }

    @Override
    public String get(SharedPreferences storage) {
        String id = storage.getString(KEY, null);
        if (null == id) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID is not stored, so get returns null and asks the system again on
            // the next read.
            if (null != id) {
                set(storage, id);
            }
        }
        return id;
    }

    @Override
    public void set(SharedPreferences storage, String value) {
        storage.edit().putString(KEY, value).apply();
    }
}
