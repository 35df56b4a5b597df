/*
 * Finishes a logout request. On success it removes the current user's cached login, clears the
 * login state and notifies the logout callback from GlobalState with the game token. On failure it
 * passes the code and message to that callback's onLogoutFail.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.LoginCache;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.state.GlobalState;

/**
 * 登出处理的Observer类
 */
public class LogoutObserver extends GameObserver<Object> {

    public LogoutObserver(Context context) {
        super(context);

    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger.error("---GameLogoutObserver---onError : " + code+errorMsg);
        GlobalState.getInstance().getLogoutCallback().onLogoutFail(code,errorMsg);
    }

    @Override
    protected void onSuccess(Object result) {
        UserInfo userInfo = GlobalState.getInstance().getUserInfo();
        // Requires GlobalState to hold user info and, for the calls that follow, a logout
        // callback.
        LoginCache.getInstance().remove(userInfo.getUid());

        GlobalState.getInstance().clearLoginState();
        GlobalState.getInstance().getLogoutCallback().onLogoutSuccess(GlobalState.getInstance().getGameToken());
    }
}
