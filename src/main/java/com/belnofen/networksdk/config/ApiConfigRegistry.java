/*
 * A process-wide map from a service interface's canonical name to its ApiConfigInfo. It is held in
 * a ConcurrentHashMap, so registrations and per-call lookups may run on different threads.
 */
package com.belnofen.networksdk.config;

import com.wellevia.okhttp3.Request;
import com.wellevia.retrofit2.Invocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config of each service interface, by canonical class name.
 */
public class ApiConfigRegistry {
    private static final ApiConfigRegistry INSTANCE = new ApiConfigRegistry();
    private final Map<String, ApiConfigInfo> configs = new ConcurrentHashMap<>();

    public static ApiConfigRegistry getInstance() {
        return INSTANCE;
    }

    public boolean contains(String name) {
        return configs.containsKey(name);
    }

    public void register(String name, ApiConfigInfo info) {
        // A second register under the same name replaces the first.
        configs.put(name, info);
    }

    /**
     * The config of the service whose method made this request, or null.
     */
    public ApiConfigInfo find(Request request) {
        // Retrofit tags each request it builds with an Invocation; a request made another way has
        // no tag and gets null.
        Invocation invocation = request.tag(Invocation.class);
        return null == invocation ? null
                : configs.get(invocation.method().getDeclaringClass().getCanonicalName());
    }
}
