/*
 * Logs the declared length of each request body before proceeding; requests without a body log
 * nothing.
 */
package com.belnofen.networksdk.interceptors;

import com.belnofen.networksdk.utils.Logger;
import com.wellevia.okhttp3.Interceptor;
import com.wellevia.okhttp3.Request;
import com.wellevia.okhttp3.Response;

import java.io.IOException;

/**
 * Network interceptor that logs how many bytes each request sends.
 */
public class RequestProgressInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (null != request.body()) {
            // contentLength gives the declared size, or -1 when it is unknown, not a count of
            // bytes sent.
            Logger.d("upload " + request.url() + " " + request.body().contentLength() + " bytes");
        }
        return chain.proceed(request);
    }
}
