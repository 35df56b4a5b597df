/*
 * Keeps a host list and a current index for each group. The getters return the host at the index,
 * and the switch methods advance the index modulo the list size. Every method is synchronized on
 * the class, so the list and its index always change together.
 */
package com.wellevia.global.core.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Base URLs of the request groups. Each group has a list of hosts (settings: the game or a test
 * sets them); a connection failure switches the group to its next host, round the list.
 */
public class ApiUrls {
    private static List<String> userHosts = Arrays.asList("https://api.sdk.example", "https://api-backup.sdk.example");
    /**
     * Empty by default, so the activity group stays off until hosts are set. Callers should check
     * isActivityEnabled before getActivityBaseUrl.
     */
    private static List<String> activityHosts = Arrays.asList();
    private static int userIndex = 0;
    private static int activityIndex = 0;

    public static synchronized void setUserHosts(String... hosts) {
        userHosts = Arrays.asList(hosts);
        // Setting new hosts restarts at the first one, which keeps the index within the new list.
        userIndex = 0;
    }

    public static synchronized void setActivityHosts(String... hosts) {
        activityHosts = Arrays.asList(hosts);
        activityIndex = 0;
    }

    public static synchronized String getUserBaseUrl() {
        return userHosts.get(userIndex);
    }

    public static synchronized String getActivityBaseUrl() {
        return activityHosts.get(activityIndex);
    }

    public static synchronized boolean isActivityEnabled() {
        return !activityHosts.isEmpty();
    }

    public static synchronized void switchUserHost() {
        // With two hosts the index goes 0, 1, 0, and so on.
        userIndex = (userIndex + 1) % userHosts.size();
    }

    public static synchronized void switchActivityHost() {
        if (isActivityEnabled()) {
            activityIndex = (activityIndex + 1) % activityHosts.size();
        }
    }
}
