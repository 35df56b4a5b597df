/*
 * Handles the response that creates a new guest account. The optional INewGuestLoginCallback
 * receives the new uid and token first, then LoginHandler.handleNewGuest takes over the LoginBean.
 * Failures go only to the TokenLoginCallback, which therefore must be non-null.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.logic.LoginHandler;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * 新游客账号请求结果的Observer处理类
 */
public class NewGuestObserver extends GameObserver {
    private IGlobalSdkAPICallback.INewGuestLoginCallback  newGuestCallback;
    /**
     * Used in this class only for errors; handling a success is left to LoginHandler.
     */
    private IGlobalSdkAPICallback.TokenLoginCallback loginCallback;

    public NewGuestObserver(Context context, IGlobalSdkAPICallback.INewGuestLoginCallback newGuestCallback,
                            IGlobalSdkAPICallback.TokenLoginCallback loginCallback) {
        super(context);
        this.newGuestCallback = newGuestCallback;
        this.loginCallback = loginCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger.error("---GameNewGuestObserver---onError : " + code+errorMsg);
        loginCallback.onFail(code, errorMsg);
    }

    @Override
    protected void onSuccess(Object result) {
        handleLogin((LoginBean) result);
    }

    /**
     * 回调新游客的UID和token后交给登录处理
     * */
    protected void handleLogin(LoginBean loginBean) {
        Logger.debug("---GameNewGuestObserver---onSuccess : " + loginBean.toString());
        // newGuestCallback may be null, and the login step runs either way.
        if (newGuestCallback!=null) {
            newGuestCallback.onNewGuestSuccess(loginBean.getUid(), loginBean.getToken());
        }
        LoginHandler.handleNewGuest(mContext,loginBean);

    }

}
