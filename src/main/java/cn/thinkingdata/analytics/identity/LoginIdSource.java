/*
 * The IdentitySource for a login id that the caller sets, under the key loginID, with no default
 * value.
 */
package cn.thinkingdata.analytics.identity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login id that the caller sets; a null value clears it.
 */
public class LoginIdSource implements IdentitySource<String> {
    private static final String KEY = "loginID";

    public LoginIdSource(Context context) {
    }

    @Override
    public String get(SharedPreferences storage) {
        // Returns null until a login id has been set, and again after it is cleared.
        return storage.getString(KEY, null);
    }

    @Override
    public void set(SharedPreferences storage, String value) {
        // A null value removes the key.
        storage.edit().putString(KEY, value).apply();
    }
}
