/*
 * One shared instance, created at class load, holding a key that stays null until setKey; each
 * call replaces it.
 */
package com.wellevia.global.base.config.channel;

/** The channel that the game was published on; its key names the channel's cache files. */
public class ChannelManager {
    private static final ChannelManager instance = new ChannelManager();
    private String key;

    public static ChannelManager getInstance() {
        return instance;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
