/*
 * Turns the server's answer to a third-party account bind request into calls on the caller's bind
 * callback. A successful result with a body reports the uid and token, then stores the login in
 * the global state and in the login cache. A failure is logged and forwarded to the callback with
 * its code and message.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.db.LoginCache;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.state.GlobalState;

public class GameThirdBindObserver extends GameObserver<LoginBean> {

    private IGlobalSdkAPICallback.IThirdBindCallback bindCallback;

    public GameThirdBindObserver(Context context, IGlobalSdkAPICallback.IThirdBindCallback bindCallback) {
        super(context);
        this.bindCallback = bindCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean result) {
        handleBindSuccess(result);
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger.error("---GameThirdBindObserver---onError：" + errorCode + errorMsg);
        bindCallback.onBindFail(errorCode, errorMsg);
    }

    /**
     * A null result calls neither bind callback, so the caller gets no answer and nothing is
     * stored.
     */
    protected void handleBindSuccess(LoginBean result) {
        if (result != null) {
            bindCallback.onBindSuccess(result.getUid(), result.getToken());
            GlobalState.getInstance().setUserInfoFromLogin(result);
            LoginCache.getInstance().save(result);
        }
    }
}
