/*
 * Builds one Retrofit client for the user API on first use, with BaseUrlInterceptor and
 * NetworkEventListener on its OkHttp client, and exposes two form-encoded POST calls. Each call
 * subscribes on the IO scheduler and delivers to the caller's observer on the Android main thread.
 * The context parameters are not used.
 */
package com.wellevia.global.core.net;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.net.monitor.BaseUrlInterceptor;
import com.wellevia.global.core.net.monitor.NetworkEventListener;
import com.wellevia.global.core.utils.ApiUrls;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The user server's requests. Each goes out with its url group ("tag_group"), which
 * BaseUrlInterceptor turns into the group's current host; the answer arrives on the main thread.
 */
public class NetRequests {

    interface UserApi {
        /**
         * The header names the url group for BaseUrlInterceptor. The POST path is relative to the
         * base URL.
         */
        @Headers("tag_group: user")
        @FormUrlEncoded
        @POST("user/qrcode/login")
        Observable<StandardBaseResult<Object>> qrLogin(@Field("qr_code") String qrCode, @Field("uid") String uid,
                                                       @Field("token") String token);

        @Headers("tag_group: user")
        @FormUrlEncoded
        @POST("user/qrcode/exist")
        Observable<StandardBaseResult<GuestCodeExist>> checkQrExist(@Field("qr_code") String qrCode);
    }

    private static UserApi userApi;

    /**
     * synchronized, so two first calls on different threads build only one client.
     */
    private static synchronized UserApi userApi() {
        if (userApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new BaseUrlInterceptor())
                    .eventListenerFactory(NetworkEventListener.FACTORY)
                    .build();
            userApi = new Retrofit.Builder()
                    .baseUrl(ApiUrls.getUserBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(UserApi.class);
        }
        return userApi;
    }

    public static void qrLogin(Context context, String qrCode, String uid, String token,
                               Observer<StandardBaseResult<Object>> observer) {
        // Nothing is sent until subscribe. The observer then gets onNext with the parsed result,
        // or onError on a network or parse failure.
        userApi().qrLogin(qrCode, uid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void checkQrExist(Context context, String qrCode, Observer<StandardBaseResult<GuestCodeExist>> observer) {
        userApi().checkQrExist(qrCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
