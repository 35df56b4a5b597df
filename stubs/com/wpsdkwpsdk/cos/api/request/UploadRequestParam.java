// Stand-in for the object-storage uploader's request (outside code, no registry serves it): the
// object key is the cos path with its "**" replaced by <business folder>/<user id>/<file name>.
package com.wpsdkwpsdk.cos.api.request;

public class UploadRequestParam {
    private final String userId;
    private final String cosPath;
    private final String businessFolder;

    private UploadRequestParam(Builder builder) {
        userId = builder.userId;
        cosPath = builder.cosPath;
        businessFolder = builder.businessFolder;
    }

    public String key(String fileName) {
        return cosPath.replace("**", businessFolder + "/" + userId + "/" + fileName);
    }

    public static class Builder {
        private final String userId;
        private final String cosPath;
        private String businessFolder;

        public Builder(String userId, String cosPath) {
            this.userId = userId;
            this.cosPath = cosPath;
        }

        public Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public UploadRequestParam build() {
            return new UploadRequestParam(this);
        }
    }
}
