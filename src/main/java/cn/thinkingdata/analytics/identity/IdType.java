/*
 * The four id kinds that getProvider maps to sources.
 */
package cn.thinkingdata.analytics.identity;

/**
 * The ids that an identity store keeps, one source each.
 */
public enum IdType {
    LOGIN_ID,
    RANDOM_ID,
    LAST_INSTALL,
    DEVICE_ID
}
