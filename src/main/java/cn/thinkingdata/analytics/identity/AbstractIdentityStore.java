/*
 * The base for a store that keeps ids in a private SharedPreferences file named by the subclass.
 * Each id is read and written through the IdentitySource that getProvider returns for its IdType.
 */
package cn.thinkingdata.analytics.identity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ids of one app in the app's own storage under the store name; each id is reached
 * through the source that getProvider gives for its type.
 */
public abstract class AbstractIdentityStore {
    protected final Context context;
    protected final String appId;
    private final SharedPreferences storage;

    protected AbstractIdentityStore(Context context, String name) {
        this.context = context.getApplicationContext();
        this.appId = context.getPackageName();
        this.storage = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Called from the base constructor, before any subclass field initializer or constructor
        // body has run.
        initProviders();
    }

    protected abstract void initProviders();

    protected abstract <T> IdentitySource<T> getProvider(IdType idType);

    public <T> T get(IdType idType) {
        return this.<T>getProvider(idType).get(storage);
    }

    public <T> void set(IdType idType, T value) {
        this.<T>getProvider(idType).set(storage, value);
    }
}
