/*
 * The IdentitySource under the key randomID, whose value is a random UUID string made on the first
 * read unless set comes first.
 */
package cn.thinkingdata.analytics.identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on the first read and kept from then on.
 */
public class RandomIdSource implements IdentitySource<String> {
    private static final String KEY = "randomID";

    public RandomIdSource(Context context) {
    }

    @Override
    public String get(SharedPreferences storage) {
        String id = storage.getString(KEY, null);
        // Only an absent key makes a new UUID; after that every read returns the stored one, until
        // set replaces it.
        if (null == id) {
            id = UUID.randomUUID().toString();
            set(storage, id);
        }
        return id;
    }

    @Override
    public void set(SharedPreferences storage, String value) {
        storage.edit().putString(KEY, value).apply();
    }
}
