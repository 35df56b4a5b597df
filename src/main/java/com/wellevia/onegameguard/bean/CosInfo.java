/*
 * Carries temporary storage credentials and upload targets from the "data" part of a
 * CosConfigResult: id, key, session token, bucket, region, expiry and server times, and the upload
 * and CDN hosts. Gson fills every field from its serialized name, and only the two host fields can
 * be replaced afterwards through their setters.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

public class CosInfo {

    @SerializedName("tmpSecretId")
    @Expose
    private String tmpSecretId;

    @SerializedName("tmpSecretKey")
    @Expose
    private String tmpSecretKey;

    @SerializedName("sessionToken")
    @Expose
    private String sessionToken;

    @SerializedName("bucket")
    @Expose
    private String bucket;

    @SerializedName("region")
    @Expose
    private String region;

    /**
     * expiredTime and currentTime are kept as raw longs from the reply; nothing in this class
     * converts or compares them.
     */
    @SerializedName("expiredTime")
    @Expose
    private long expiredTime;

    @SerializedName("currentTime")
    @Expose
    private long currentTime;

    @SerializedName("uploadHost")
    @Expose
    private String uploadHost;

    @SerializedName("cdnHost")
    @Expose
    private String cdnHost;

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    @Override
    public String toString() {
        // Leaves out tmpSecretKey and currentTime, so a logged CosInfo does not show the key,
        // while the id and session token still appear.
        return "CosInfo{" +
                "tmpSecretId='" + tmpSecretId + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", region='" + region + '\'' +
                ", expiredTime=" + expiredTime +
                ", uploadHost='" + uploadHost + '\'' +
                ", cdnHost='" + cdnHost + '\'' +
                '}';
    }
}
