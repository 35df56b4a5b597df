/*
 * Server config fields with getters only. Nothing here sets them, so unfilled numbers read 0, and
 * text and the nested config read null. The nested class holds a single key string.
 */
package com.wellevia.global.core.bean;

/** The game's config from the server. */
public class GetConfigBean {
    private String adidFacebook;
    private AppsFlyerConfig appsFlyerConfig;
    private long timestamp;
    private int kgRoleLoginLog;
    private int roleLoginLogInterval;

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public AppsFlyerConfig getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getKgRoleLoginLog() {
        return kgRoleLoginLog;
    }

    public int getRoleLoginLogInterval() {
        return roleLoginLogInterval;
    }

    public static class AppsFlyerConfig {
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }
}
