/*
 * Holds the player fields as plain strings set once in the constructor. Prefs stores a copy and
 * rebuilds a blank one when nothing is saved.
 */
package com.wellevia.onegameguard;

/**
 * The player that the game hands setUserInfo; reports carry these fields.
 */
public class UserInfoConfig {
    private String userId;
    private String roleId;
    private String serverId;
    /**
     * Kept as text, not a number, so no range is checked.
     */
    private String level;

    public UserInfoConfig(String userId, String roleId, String serverId, String level) {
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.level = level;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getLevel() {
        return level;
    }
}
