/*
 * Builds one OkHttp client and Retrofit instance and creates API services from annotated
 * interfaces. init builds the client only once per instance, guarded by an AtomicBoolean, then
 * applies the debug flag to logging, so obtainService needs init first. The first time an
 * interface is requested, its annotations (base URL, IPv4 preference, interceptors, timeouts) are
 * read into an ApiConfigInfo and registered under its canonical name. For every request, the call
 * factory looks that config up again and applies the call timeout.
 */
package com.belnofen.networksdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.belnofen.networksdk.IOneNet;
import com.belnofen.networksdk.InitConfig;
import com.belnofen.networksdk.annotations.BaseUrl;
import com.belnofen.networksdk.annotations.CallTimeout;
import com.belnofen.networksdk.annotations.DNSTimeout;
import com.belnofen.networksdk.annotations.Interceptors;
import com.belnofen.networksdk.annotations.PreferIpv4;
import com.belnofen.networksdk.annotations.Timeout;
import com.belnofen.networksdk.config.ApiConfigInfo;
import com.belnofen.networksdk.config.ApiConfigRegistry;
import com.belnofen.networksdk.config.TimeoutConfig;
import com.belnofen.networksdk.event.OkHttpEventListeners;
import com.belnofen.networksdk.interceptors.OneNetHttpLoggingInterceptor;
import com.belnofen.networksdk.interceptors.RequestCustomizingInterceptor;
import com.belnofen.networksdk.interceptors.RequestProgressInterceptor;
import com.belnofen.networksdk.interceptors.ResponseProgressInterceptor;
import com.belnofen.networksdk.utils.AppContextUtils;
import com.belnofen.networksdk.utils.Logger;
import com.wellevia.google.gson.Gson;
import com.wellevia.google.gson.GsonBuilder;
import com.wellevia.okhttp3.Cache;
import com.wellevia.okhttp3.Call;
import com.wellevia.okhttp3.OkHttpClient;
import com.wellevia.retrofit2.Retrofit;
import com.wellevia.retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class OneNetImpl implements IOneNet {

    private Retrofit retrofit;
    private OneNetHttpLoggingInterceptor loggingInterceptor;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Reads the service interface's annotations into one ApiConfigInfo; an absent annotation
     * leaves the builder's default, except the timeouts, which default to zero here.
     */
    private <T> ApiConfigInfo buildApiConfig(Class<T> cls) {
        ApiConfigInfo.Builder builder = new ApiConfigInfo.Builder();

        builder.setBaseUrl(resolveBaseUrl(cls));

        PreferIpv4 preferIpv4 = cls.getAnnotation(PreferIpv4.class);
        if (null != preferIpv4) {
            builder.isPreferIpv4(preferIpv4.value());
        }

        Interceptors interceptors = cls.getAnnotation(Interceptors.class);
        if (null != interceptors) {
            builder.setBizInterceptors(Arrays.asList(interceptors.value()));
        }

        Timeout timeout = cls.getAnnotation(Timeout.class);
        // Without @Timeout the three values are 0, 0, 0; the array goes to TimeoutConfig as is.
        int timeoutArray[] = null != timeout ? timeout.value() : new int[]{0, 0, 0};

        CallTimeout callTimeout = cls.getAnnotation(CallTimeout.class);
        // 0 means no per-call timeout, because the call factory applies only values above 0.
        int callTimeoutVal = null != callTimeout ? callTimeout.value() : 0;

        DNSTimeout dnsTimeout = cls.getAnnotation(DNSTimeout.class);
        int dnsTimeoutVal = null != dnsTimeout ? dnsTimeout.value() : 0;

        builder.setTimeout(new TimeoutConfig(callTimeoutVal, dnsTimeoutVal, timeoutArray));

        return builder.build();
    }

    private void initOnce(Context context, InitConfig config) {
        // compareAndSet lets only the first caller build the client; later calls, even with
        // another context or config, change nothing here.
        if (initialized.compareAndSet(false, true)) {
            AppContextUtils.init(context);
            createClient(config);
        }
    }

    /**
     * The cache needs both the option and an external cache dir with a parent; getExternalCacheDir
     * returns null when external storage is unavailable.
     */
    private boolean isCacheEnabled(InitConfig config) {
        if (!config.isEnableCache()) {
            return false;
        }

        File cacheDir = AppContextUtils.getContext().getExternalCacheDir();
        return null != cacheDir && null != cacheDir.getParentFile();
    }

    private <T> String resolveBaseUrl(Class<T> cls) {
        String baseUrl = "";
        if (TextUtils.isEmpty(baseUrl)) {
            BaseUrl baseUrlAnno = cls.getAnnotation(BaseUrl.class);
            baseUrl = null != baseUrlAnno ? baseUrlAnno.value() : "";
        }

        return baseUrl;
    }

    private void createClient(InitConfig config) {

        loggingInterceptor = new OneNetHttpLoggingInterceptor();

        // Application interceptors run once per call, while the two progress interceptors are
        // network interceptors and see each network request, redirects included. The cache is 100
        // * 1024 * 1024 = 104,857,600 bytes in the external cache dir, or absent when
        // isCacheEnabled is false.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new RequestCustomizingInterceptor())
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new RequestProgressInterceptor())
                .addNetworkInterceptor(new ResponseProgressInterceptor())
                .cache(isCacheEnabled(config) ? new Cache(AppContextUtils.getContext().getExternalCacheDir(), 100 * 1024 * 1024) : null)
                .eventListenerFactory(OkHttpEventListeners.FACTORY)
                .dns(OkHttpEventListeners.DNS)
                .build();

        // Only fields marked @Expose are written or read, so unmarked model fields stay at their
        // defaults after parsing.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://invalid_url.com")
                // A service's @CallTimeout is set on each call before it starts, so it runs until
                // the response body is read or closed.
                .callFactory(request -> {
                    Call call = okHttpClient.newCall(request);
                    // The registry maps the request back to its service's config; with no match,
                    // or a timeout of 0, the client's own call timeout stays.
                    ApiConfigInfo info = ApiConfigRegistry.getInstance().find(request);
                    if (null != info && info.getTimeout().getCallTimeout() > 0) {
                        // The value is in seconds: @CallTimeout(30) gives the whole call 30 s.
                        call.timeout().timeout(info.getTimeout().getCallTimeout(), TimeUnit.SECONDS);
                    }
                    return call;
                })
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

    }

    @Override
    public void init(Context context, InitConfig config) {

        initOnce(context, config);

        // Runs on every init, so a later init can switch the log level although the client was
        // built only once.
        setDebug(config.isDebugMode());

    }

    @Override
    public <T> T obtainService(Class<T> cls) {

        try {

            // Registration happens once per canonical name; if reading annotations fails, the
            // error is only printed and the service is still created, with no registered config.
            if (!ApiConfigRegistry.getInstance().contains(cls.getCanonicalName())) {

                ApiConfigRegistry.getInstance().register(cls.getCanonicalName(), buildApiConfig(cls));
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // retrofit stays null until init has run, so calling this first throws
        // NullPointerException.
        return retrofit.create(cls);
    }

    /**
     * Requires createClient to have run, since loggingInterceptor is created there.
     */
    private void setDebug(boolean debug) {
        Logger.setDebug(debug);

        if (debug) {
            loggingInterceptor.setLevel(OneNetHttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(OneNetHttpLoggingInterceptor.Level.NONE);
        }
    }
}
