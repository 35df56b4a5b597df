/*
 * Wraps a server reply for the storage upload settings: a result code, a message and the CosInfo
 * carried under "data".
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.IProguard;

public class CosConfigResult implements IProguard {

    @SerializedName("data")
    @Expose
    protected CosInfo cosInfo;

    @SerializedName("msg")
    @Expose
    protected String message;

    @SerializedName("result")
    @Expose
    protected int result;

    public CosInfo getCosInfo() {
        return cosInfo;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    /**
     * A reply with no "result" key leaves the int at 0 and so also counts as success; any other
     * code is failure.
     */
    public boolean isSuccess() {
        return result == 0;
    }

    @Override
    public String toString() {
        return "CosConfigResult{" +
                "cosInfo=" + cosInfo +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
