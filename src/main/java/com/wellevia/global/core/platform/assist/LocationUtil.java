/*
 * Reads the cached IP location through CacheManager and hands it to the game's callback. A failed
 * load is reported as an empty map, not as an error, so the game never sees a load failure as
 * such.
 */
package com.wellevia.global.core.platform.assist;

import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.state.CacheManager;
import com.wellevia.global.core.utils.JsonFileStore;

import java.util.HashMap;

/** The user's location as the global server last answered it (the IP location cache). */
public class LocationUtil {

    /** Answers on the main thread; an empty map when no location is known. */
    public static void requestLocation(Context context, IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        CacheManager.getInstance().loadIpLocation(context, new JsonFileStore.LoadCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                callback.onFinish(data);
            }

            @Override
            public void onFail(Throwable throwable) {
                // The game cannot tell a failed load from an empty location.
                callback.onFinish(new HashMap<>());
            }
        });
    }
}
