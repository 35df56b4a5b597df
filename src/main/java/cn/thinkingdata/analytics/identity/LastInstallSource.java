/*
 * Stores one app's last-install time as a long, under a key with that app id appended; for the app
 * id x.y the key is lastInstallTime_x.y.
 */
package cn.thinkingdata.analytics.identity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last-install record of one app id: the time the install was last recorded.
 */
public class LastInstallSource implements IdentitySource<Long> {
    private final String key;

    public LastInstallSource(String appId, Context context) {
        this.key = "lastInstallTime_" + appId;
    }

    @Override
    public Long get(SharedPreferences storage) {
        // contains is checked first, so a missing record gives null rather than 0.
        return storage.contains(key) ? storage.getLong(key, 0L) : null;
    }

    @Override
    public void set(SharedPreferences storage, Long value) {
        storage.edit().putLong(key, value).apply();
    }
}
