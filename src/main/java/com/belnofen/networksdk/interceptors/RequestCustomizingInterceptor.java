/*
 * Finds each call's service config from the request's Invocation tag, and lets requests without
 * one pass through unchanged. For the rest, it swaps the placeholder host for the base URL's
 * scheme, host, port and path prefix. It then sets each positive timeout on the chain and runs the
 * service's interceptors through BizChain before the client's remaining chain.
 */
package com.belnofen.networksdk.interceptors;

import com.belnofen.networksdk.config.ApiConfigInfo;
import com.belnofen.networksdk.config.ApiConfigRegistry;
import com.belnofen.networksdk.config.TimeoutConfig;
import com.wellevia.okhttp3.Call;
import com.wellevia.okhttp3.Connection;
import com.wellevia.okhttp3.HttpUrl;
import com.wellevia.okhttp3.Interceptor;
import com.wellevia.okhttp3.Request;
import com.wellevia.okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Gives each call what its service registered: a request bound for the shared client's
 * placeholder base URL goes to the service's base URL, with the service's connect, read and write
 * timeouts (its call timeout is set on the call, see OneNetImpl), through the service's own
 * interceptors.
 */
public class RequestCustomizingInterceptor implements Interceptor {
    private static final String PLACEHOLDER_HOST = "invalid_url.com";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ApiConfigInfo config = ApiConfigRegistry.getInstance().find(request);
        if (null == config) {
            return chain.proceed(request);
        }
        HttpUrl baseUrl = HttpUrl.parse(config.getBaseUrl());
        // Only requests aimed at the placeholder host are moved, and only when the base URL
        // parses; a request that already holds a real host keeps it.
        if (null != baseUrl && PLACEHOLDER_HOST.equals(request.url().host())) {
            // One trailing slash is dropped so the join does not double it: base path /v1/ and
            // request path /users give /v1/users, and base path / leaves /users.
            String basePath = baseUrl.encodedPath().replaceAll("/$", "");
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(baseUrl.scheme())
                    .host(baseUrl.host())
                    .port(baseUrl.port())
                    .encodedPath(basePath + request.url().encodedPath())
                    .build()).build();
        }

        TimeoutConfig timeout = config.getTimeout();
        // Zero keeps the limit the client already has; each with-call returns a new chain, hence
        // the reassignment.
        if (timeout.getConnectTimeout() > 0) {
            chain = chain.withConnectTimeout(timeout.getConnectTimeout(), TimeUnit.SECONDS);
        }
        if (timeout.getReadTimeout() > 0) {
            chain = chain.withReadTimeout(timeout.getReadTimeout(), TimeUnit.SECONDS);
        }
        if (timeout.getWriteTimeout() > 0) {
            chain = chain.withWriteTimeout(timeout.getWriteTimeout(), TimeUnit.SECONDS);
        }

        // The timeouts are set on chain before it is wrapped, so they hold for the service's
        // interceptors and everything after them.
        return new BizChain(chain, config.getBizInterceptors(), 0, request).proceed(request);
    }

    /**
     * Runs the service's interceptors in order, then hands on to the client's chain.
     */
    private static class BizChain implements Chain {
        private final Chain chain;
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        BizChain(Chain chain, List<Interceptor> interceptors, int index, Request request) {
            this.chain = chain;
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            // The request this step was created with, which an earlier service interceptor may
            // have replaced.
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // Past the last service interceptor, control returns to the client's chain with the
            // request the last one passed on.
            if (index == interceptors.size()) {
                return chain.proceed(request);
            }
            // Each step gets a chain one index further: with A and B, A's proceed reaches B, and
            // B's proceed reaches the client's chain.
            return interceptors.get(index).intercept(new BizChain(chain, interceptors, index + 1, request));
        }

        @Override
        public Connection connection() {
            return chain.connection();
        }

        @Override
        public Call call() {
            return chain.call();
        }

        @Override
        public int connectTimeoutMillis() {
            return chain.connectTimeoutMillis();
        }

        @Override
        public Chain withConnectTimeout(int timeout, TimeUnit unit) {
            // Keeps the same index, so a service interceptor that changes a timeout affects only
            // the steps after it.
            return new BizChain(chain.withConnectTimeout(timeout, unit), interceptors, index, request);
        }

        @Override
        public int readTimeoutMillis() {
            return chain.readTimeoutMillis();
        }

        @Override
        public Chain withReadTimeout(int timeout, TimeUnit unit) {
            return new BizChain(chain.withReadTimeout(timeout, unit), interceptors, index, request);
        }

        @Override
        public int writeTimeoutMillis() {
            return chain.writeTimeoutMillis();
        }

        @Override
        public Chain withWriteTimeout(int timeout, TimeUnit unit) {
            return new BizChain(chain.withWriteTimeout(timeout, unit), interceptors, index, request);
        }
    }
}
