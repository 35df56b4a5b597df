// Stand-in for the analytics uploader's app info (outside code, no registry serves it): holds the
// values that the builder is given.
package com.wellevia.dfga.sdk;

public class DfgaConfig {
    public final int taskId;
    public final int appId;
    public final AccessType accessType;
    public final boolean debugMode;

    private DfgaConfig(Builder builder) {
        taskId = builder.taskId;
        appId = builder.appId;
        accessType = builder.accessType;
        debugMode = builder.debugMode;
    }

    public static class Builder {
        private int taskId;
        private int appId;
        private AccessType accessType;
        private boolean debugMode;

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
