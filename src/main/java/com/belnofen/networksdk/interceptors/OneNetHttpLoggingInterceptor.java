/*
 * An interceptor that, at BODY, logs the request before proceeding and the response after; at
 * NONE, the starting level, it only proceeds.
 */
package com.belnofen.networksdk.interceptors;

import com.belnofen.networksdk.utils.Logger;
import com.wellevia.okhttp3.Interceptor;
import com.wellevia.okhttp3.Request;
import com.wellevia.okhttp3.Response;

import java.io.IOException;

import okio.Buffer;

/**
 * Logs each call through Logger: nothing at NONE; at BODY the request and response lines,
 * headers and bodies.
 */
public class OneNetHttpLoggingInterceptor implements Interceptor {
    private static final long MAX_BODY = 1024 * 1024;

    public enum Level {
        NONE,
        BODY
    }

    /**
     * Volatile, so a level set on one thread is seen by the next intercept on any thread.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ')
                .append(request.url()).append('\n').append(request.headers());
        if (null != request.body()) {
            Buffer buffer = new Buffer();
            // The body is written into a memory buffer and decoded as UTF-8 just for the log.
            request.body().writeTo(buffer);
            log.append(buffer.readUtf8());
        }
        Logger.d(log.toString());

        Response response = chain.proceed(request);
        Logger.d("<-- " + response.code() + ' ' + response.request().url() + '\n'
                + response.headers() + response.peekBody(MAX_BODY).string());
        return response;
    }
}
