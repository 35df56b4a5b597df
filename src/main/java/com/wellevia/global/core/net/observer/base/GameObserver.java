/*
 * Base for observers that turn a server reply into onSuccess or onError without showing any UI. A
 * null reply, and a reply with code -1, become error -1 with a fixed message. Code 0 passes the
 * result body on, and any other code is logged and forwarded with the server's message.
 */
package com.wellevia.global.core.net.observer.base;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.observer.BaseObserver;
import com.wellevia.global.base.utils.Logger;

public abstract class GameObserver<T> extends BaseObserver<T> {

    public static final String TAG = "---GameObserver---";

    protected GameObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        if (result == null) {
            onError(-1, "data from server is null");
            return;
        }
        // -1 marks a network failure, 0 a successful request
        switch (result.getCode()) {
            case -1:
                onError(-1, "network error");
                break;

            case 0:
                onSuccess(result.getResult());
                break;

            // Server codes such as 20001 reach subclasses unchanged.
            default:
                Logger.error(TAG + "code : " + result.getCode() + " message : " + result.getMessage());
                onError(result.getCode(), result.getMessage());
        }
    }

}
