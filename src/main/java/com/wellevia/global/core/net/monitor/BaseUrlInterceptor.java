/*
 * Redirects OkHttp requests marked with a "tag_group" header to the base host of their server
 * group. When such a request fails with a connection-level error, it calls the ApiUrls switch
 * method for that group. intercept rewrites the request first, then proceeds. On failure it calls
 * reportFailure and rethrows, so the caller still sees the original exception.
 */
package com.wellevia.global.core.net.monitor;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.utils.ApiUrls;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String urlTag = request.header("tag_group");
        // Untagged requests pass through unchanged, and a failure then reaches only the default
        // branch of reportFailure.
        if (urlTag != null) {
            request = rewriteUrl(request, urlTag);
        }

        try {
            return chain.proceed(request);
        } catch (Exception e) {
            Logger.error("---BuildBaseUrlInterceptor---", e);
            reportFailure(urlTag, e);

            // proceed can only throw IOException or unchecked exceptions, so rethrowing e fits the
            // throws IOException clause.
            throw e;
        }

    }

    private void reportFailure(String urlTag, Exception e) {
        // Only timeout, refused-connection, unknown-host and SSL failures reach the group switch.
        // Any other exception is only logged and rethrown.
        if (e instanceof SocketTimeoutException
                || e instanceof ConnectException
                || e instanceof ConnectTimeoutException
                || e instanceof UnknownHostException
                || e instanceof SSLException
        ) {
            // 未带分组标记的请求按未分组处理
            switch (urlTag == null ? "" : urlTag) {
                case "user"://分用户服

                    ApiUrls.switchUserHost();
                    break;
                case "activity"://分活动服

                    ApiUrls.switchActivityHost();

                    break;
                case "gcode":
                    //分兑换码服
                    Logger.error("---BuildBaseUrlInterceptor---TAG_GROUP_GCODE url request failed");
                    break;
                default:
                   Logger.error("---BuildBaseUrlInterceptor---未分组url_tag");
                    break;
            }
        }
    }

    private Request rewriteUrl(Request request, String urlTag) {

        Logger.debug("---BuildBaseUrlInterceptor---getNewUrlRequest start: oldUrl:" + request.url().toString());

        HttpUrl newUrl = null;
        // Only the scheme, host and port of the group's base URL are used, and the path, query and
        // fragment of the original request are kept. The activity group is redirected only while
        // ApiUrls.isActivityEnabled() returns true.
        if (urlTag.equals("user")) {
            newUrl = HttpUrl.parse(ApiUrls.getUserBaseUrl());
        }

        if (urlTag.equals("activity")) {
            if (ApiUrls.isActivityEnabled()) {
                newUrl = HttpUrl.parse(ApiUrls.getActivityBaseUrl());
            }
        }
        //兑换码服使用固定地址
        if (urlTag.equals("gcode")) {
            newUrl = HttpUrl.parse("https://gmapi.sdk.example");
        }
        // Reached for an unknown tag, a disabled activity group, or a base URL that HttpUrl.parse
        // cannot read. The request is then sent as is, with its marker header still attached.
        if (newUrl == null) {
            Logger.error("---BuildBaseUrlInterceptor---HttpUrl parse error:current url is:");
            return request;
        }
        newUrl = request.url()
                .newBuilder()
                .scheme(newUrl.scheme())
                .host(newUrl.host())
                .port(newUrl.port())
                .build();

        Logger.debug("---BuildBaseUrlInterceptor---getNewUrlRequest start: newUrl:" + newUrl.toString());
        Request.Builder builder = request.newBuilder();
        // The marker header is removed so it is not sent to the server.
        builder.removeHeader("tag_group");
        builder.url(newUrl);
        return builder.build();
    }

}
