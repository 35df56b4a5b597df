// Stand-in for the object-storage uploader's app settings (outside code, no registry serves it):
// holds the values that it is given.
package com.wpsdkwpsdk.cos.config;

public class AppConfig {
    public final String appId;
    public final String appKey;
    public final int mode;

    public AppConfig(String appId, String appKey, int mode) {
        this.appId = appId;
        this.appKey = appKey;
        this.mode = mode;
    }
}
