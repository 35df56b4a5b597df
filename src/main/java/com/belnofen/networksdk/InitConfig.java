/*
 * Settings for init, made through Builder: debugMode and enableCache, both false unless set. The
 * builder's setters return the builder so calls chain. build copies the builder's current values,
 * so later builder changes do not reach a config already built.
 */
package com.belnofen.networksdk;

public class InitConfig {
    private final boolean debugMode;
    private final boolean enableCache;

    private InitConfig(Builder builder) {
        this.debugMode = builder.debugMode;
        this.enableCache = builder.enableCache;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public static class Builder {
        private boolean debugMode;
        private boolean enableCache;

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
