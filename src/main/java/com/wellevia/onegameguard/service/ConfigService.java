/*
 * Retrofit interface for the guard server's two config fetches. Each call takes its full URL at
 * call time and sends the map entries as query parameters. It returns a Call that the caller
 * executes or enqueues.
 */
package com.wellevia.onegameguard.service;

import com.wellevia.onegameguard.bean.ConfigResult;
import com.wellevia.onegameguard.bean.CosConfigResult;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.http.GET;
import com.wellevia.retrofit2.http.QueryMap;
import com.wellevia.retrofit2.http.Url;

import java.util.Map;

/**
 * The guard server; callers pass the full address built from InitConfig's domain.
 */
public interface ConfigService {
    @GET
    Call<ConfigResult> getConfig(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Same shape as getConfig, but the body is parsed into CosConfigResult.
     */
    @GET
    Call<CosConfigResult> getCosConfig(@Url String url, @QueryMap Map<String, String> params);
}
