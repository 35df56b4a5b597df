/*
 * A process-wide singleton front for the network SDK that forwards init and obtainService to a
 * single OneNetImpl it creates itself.
 */
package com.belnofen.networksdk;

import android.content.Context;

import com.belnofen.networksdk.impl.OneNetImpl;

/**
 * Entry point of the network SDK: init once, then obtain services.
 */
public class ApiServiceManager implements IOneNet {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final ApiServiceManager INSTANCE = new ApiServiceManager();
    private final IOneNet impl = new OneNetImpl();

    private ApiServiceManager() {
    }

    public static ApiServiceManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, InitConfig config) {
        impl.init(context, config);
    }

    @Override
    public <T> T obtainService(Class<T> cls) {
        return impl.obtainService(cls);
    }
}
