/*
 * Holds the values the game passes to init2. Fields are set once in the constructor and only read
 * through getters. Prefs keeps a copy as JSON.
 */
package com.wellevia.onegameguard;

/**
 * What the game gives init2: its app id and key, the guard server's address and the region.
 */
public class InitConfig {
    private int appId;
    private String appKey;
    private String domain;
    /**
     * Chooses between the mainland and overseas regions.
     */
    private SDKTYPE sdkType;

    public InitConfig(int appId, String appKey, String domain, SDKTYPE sdkType) {
        this.appId = appId;
        this.appKey = appKey;
        this.domain = domain;
        this.sdkType = sdkType;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    public SDKTYPE getSdkType() {
        return sdkType;
    }
}
