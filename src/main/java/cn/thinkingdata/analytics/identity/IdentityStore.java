/*
 * Identity store opened under the name "com.thinkingdata.analyse" that creates one source per kind
 * of id and returns the matching source for an IdType. The login, random, last-install and device
 * sources are built together in initProviders, and getProvider only hands out those fields, so it
 * returns null for every kind until initProviders has run. Only the last-install source is scoped
 * by appId.
 */
package cn.thinkingdata.analytics.identity;

import android.content.Context;

/**
 * Identity storage provider.<br/>
 * A provider contains several sources.
 */
public class IdentityStore extends AbstractIdentityStore {

    private LoginIdSource loginIdSource;
    private RandomIdSource randomIdSource;
    private LastInstallSource lastInstallSource;
    private DeviceIdSource deviceIdSource;

    public IdentityStore(Context context) {
        super(context, "com.thinkingdata.analyse");
    }

    @Override
    protected void initProviders() {
        // Uses the inherited context and appId; appId must already be set, since the last-install
        // source keeps it.
        randomIdSource = new RandomIdSource(context);
        loginIdSource = new LoginIdSource(context);
        lastInstallSource = new LastInstallSource(appId,context);
        deviceIdSource = new DeviceIdSource(context);
    }

    @Override
    protected <T> IdentitySource<T> getProvider(IdType idType) {
        // Unchecked cast: the caller's T must match the source's value type, or a
        // ClassCastException appears where the value is used. Any other IdType yields null.
        switch (idType) {
            case LOGIN_ID:
                return (IdentitySource<T>) loginIdSource;
            case RANDOM_ID:
                return (IdentitySource<T>) randomIdSource;
            case LAST_INSTALL:
                return (IdentitySource<T>) lastInstallSource;
            case DEVICE_ID:
                return (IdentitySource<T>) deviceIdSource;
            default:
                return null;
        }
    }
}
