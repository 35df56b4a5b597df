/*
 * Passes a login response to LoginHandler.login and reports failures to the login callback held in
 * GlobalState, together with the current session id.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.logic.LoginHandler;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.state.GlobalState;

/**
 * 登陆数据的请求结果的Observer类
 */
public class LoginObserver extends GameObserver {
    public LoginObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String errorMsg) {
        // Needs a login callback set in GlobalState. It is read when the error arrives, not when
        // the observer is built.
        GlobalState.getInstance().getLoginCallback().onLoginFail(code, errorMsg,GlobalState.getInstance().getSessionId());
    }

    @Override
    protected void onSuccess(Object result) {
        handleLogin((LoginBean) result);
    }

    /**
     * 登录返回的loginBean处理方法
     * */
    protected void handleLogin(LoginBean loginBean) {
        LoginHandler.login(mContext,loginBean);
    }

}
