// Stand-in for the object-storage uploader's bucket settings (outside code, no registry serves
// it): holds the credentials and hosts of one upload.
package com.wpsdkwpsdk.cos.config;

public class CosConfig {
    private String bucket;
    private String region;
    private long expiredTime;
    private long currentTime;
    private String uploadHost;
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private String cdnHost;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public String getCdnHost() {
        return cdnHost;
    }
}
