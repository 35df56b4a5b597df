/*
 * The contract for setting up the SDK and getting service instances.
 */
package com.belnofen.networksdk;

import android.content.Context;

public interface IOneNet {
    void init(Context context, InitConfig config);

    <T> T obtainService(Class<T> cls);
}
