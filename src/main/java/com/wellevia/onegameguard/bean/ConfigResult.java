/*
 * Gson fills this response body: result carries the status code and configInfo the key-value
 * payload. Implementing IProguard keeps the field names Gson relies on.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.IProguard;

import java.util.Map;

/**
 * Envelope of the /getconfig response, filled by Gson. The config values are under "data";
 * "aheConfig" among them holds the guard config as a JSON string.
 */
public class ConfigResult implements IProguard {

    @SerializedName("data")
    @Expose
    protected Map<String, Object> configInfo;

    @SerializedName("result")
    @Expose
    protected int result;

    public Map<String, Object> getConfigInfo() {
        return configInfo;
    }

    /**
     * Only result 0 counts as success.
     */
    public boolean isSuccess() {
        return result == 0;
    }
}
