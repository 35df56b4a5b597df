/*
 * A generic read-write contract over a SharedPreferences file, where T is the type of the id.
 */
package cn.thinkingdata.analytics.identity;

import android.content.SharedPreferences;

/**
 * One id of a store: reads and writes its value in the store's storage.
 */
public interface IdentitySource<T> {
    T get(SharedPreferences storage);

    void set(SharedPreferences storage, T value);
}
