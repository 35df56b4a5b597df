/*
 * Finishes a login that reuses a saved token. On success, a deleted client goes to LoginHandler's
 * deleted-client path; otherwise LoginHandler logs the user in and a "token" login success is
 * recorded. Every failure is recorded first and then routed by login type and error code to one of
 * three places: the game's login callback, a token-error screen or the token callback.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback.TokenLoginCallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.logic.LoginHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentTokenErrorGame;
import com.wellevia.global.core.utils.ConvertUtil;

public class GameTokenLoginObserver extends GameObserver<LoginBean> {
    /**
     * The caller's login type. It selects the failure route and labels the failure record.
     */
    private int loginType;
    /**
     * Receives only failures that are neither login type 18 nor error code 20001.
     */
    private TokenLoginCallback tokenCallback;

    public GameTokenLoginObserver(Context context, int loginType, TokenLoginCallback tokenCallback) {
        super(context);
        this.loginType = loginType;
        this.tokenCallback = tokenCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean result) {
        handleTokenLoginResult(result);
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger.error("---GameTokenLoginObserver---onError：" + errorCode + errorMsg);
        RecordManager.getInstance().recordLoginFail(ConvertUtil.toRecordType(loginType), "token", errorCode + ":" + errorMsg);
        // Login type 18 reports the failure straight to the game's login callback
        if (loginType == 18) {
            // If no login callback is registered, a type 18 failure is only logged and recorded.
            if (GlobalState.getInstance().getLoginCallback() != null) {
                GlobalState.getInstance().getLoginCallback().onLoginFail(errorCode, errorMsg, GlobalState.getInstance().getSessionId());
            }
        } else {
            // Example: type 5 with code 20001 opens FragmentTokenErrorGame inside ActivityLogin
            // and passes 5 as login_type; type 5 with code 500 goes to tokenCallback.onFail(500,
            // message).
            if (errorCode == 20001) {
                Bundle bundle = new Bundle();
                bundle.putInt("login_type", loginType);
                Intent intent = ActivityLogin.getIntent(mContext, FragmentTokenErrorGame.class, bundle);
                mContext.startActivity(intent);
            } else {
                tokenCallback.onFail(errorCode, errorMsg);
            }
        }

    }

    protected void handleTokenLoginResult(LoginBean result) {
        Logger.info("---GameTokenLoginObserver---onSuccess : " + result.toString());
        if (result.getClientDeleted() == 1) {
            LoginHandler.handleClientDeleted(mContext, result);
        } else {
            LoginHandler.login(mContext, result);
            RecordManager.getInstance().recordLoginSuccess(ConvertUtil.toRecordType(result.getLoginType()), result.getUid(), "token");
        }
    }
}
