/*
 * Logs each response's declared body length after the call returns, then hands the response on
 * untouched.
 */
package com.belnofen.networksdk.interceptors;

import com.belnofen.networksdk.utils.Logger;
import com.wellevia.okhttp3.Interceptor;
import com.wellevia.okhttp3.Response;

import java.io.IOException;

/**
 * Network interceptor that logs how many bytes each response brings.
 */
public class ResponseProgressInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (null != response.body()) {
            // Logged before the body is read, so this is the declared length, or -1 when it is
            // unknown.
            Logger.d("download " + response.request().url() + " " + response.body().contentLength() + " bytes");
        }
        return response;
    }
}
