/*
 * Per-service settings built by Builder: the base URL, the IPv4 preference, the timeouts and the
 * service's own interceptors. The constructor turns each interceptor class into one instance,
 * which every call using this config then shares. RequestCustomizingInterceptor and the event
 * listeners read these values on each call.
 */
package com.belnofen.networksdk.config;

import com.wellevia.okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a service interface's annotations ask of its calls.
 */
public class ApiConfigInfo {
    private final String baseUrl;
    private final boolean preferIpv4;
    private final List<Interceptor> bizInterceptors = new ArrayList<>();
    private final TimeoutConfig timeout;

    private ApiConfigInfo(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.preferIpv4 = builder.preferIpv4;
        this.timeout = builder.timeout;
        for (Class<? extends Interceptor> cls : builder.bizInterceptors) {
            try {
                // Needs a no-argument constructor that can be called; any reflective failure
                // aborts the build with an IllegalArgumentException that names the class.
                bizInterceptors.add(cls.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create interceptor " + cls, e);
            }
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isPreferIpv4() {
        return preferIpv4;
    }

    public List<Interceptor> getBizInterceptors() {
        return bizInterceptors;
    }

    public TimeoutConfig getTimeout() {
        return timeout;
    }

    public static class Builder {
        private String baseUrl = "";
        private boolean preferIpv4;
        /**
         * Empty by default, so build creates no interceptors.
         */
        private List<Class<? extends Interceptor>> bizInterceptors = Collections.emptyList();
        /**
         * So every TimeoutConfig getter returns 0 when setTimeout is never called.
         */
        private TimeoutConfig timeout = new TimeoutConfig(0, 0, new int[0]);

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder isPreferIpv4(boolean preferIpv4) {
            this.preferIpv4 = preferIpv4;
            return this;
        }

        public Builder setBizInterceptors(List<Class<? extends Interceptor>> bizInterceptors) {
            this.bizInterceptors = bizInterceptors;
            return this;
        }

        public Builder setTimeout(TimeoutConfig timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Each build makes fresh interceptor instances, even from the same builder.
         */
        public ApiConfigInfo build() {
            return new ApiConfigInfo(this);
        }
    }
}
