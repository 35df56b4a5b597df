/*
 * Passes the guest login response to LoginHandler as a LoginBean and reports the outcome to the
 * TokenLoginCallback and to RecordManager. Errors go to the callback and are recorded as a login
 * failure with code and message joined as "code:message". Successes are split on the
 * client-deleted flag.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.logic.LoginHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * 游客登录结果的Observer类
 */
public class GuestLoginObserver extends GameObserver {
    private IGlobalSdkAPICallback.TokenLoginCallback callback;

    public GuestLoginObserver(Context context, IGlobalSdkAPICallback.TokenLoginCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger.error("---GameGuestLoginObserver---onError : " + code+errorMsg);
        // callback is used without a null check, so it must be given to the constructor.
        callback.onFail(code, errorMsg);
        RecordManager.getInstance().recordLoginFail("ge", "user", code + ":" + errorMsg);
    }

    @Override
    protected void onSuccess(Object result){
        handleLogin((LoginBean) result);
    }

    /**
     * 账号已被客户端删除时单独处理，否则正常登录并记录
     */
    protected void handleLogin(LoginBean loginBean) {
        Logger.debug("---GameGuestLoginObserver---onSuccess : " + loginBean.toString());
        // A clientDeleted value of 1 goes to handleClientDeleted and records no login success. Any
        // other value, including 0, is a normal login recorded with the user's uid.
        if (loginBean.getClientDeleted()==1) {
            LoginHandler.handleClientDeleted(mContext,loginBean);
        } else {
            LoginHandler.login(mContext,loginBean);
            RecordManager.getInstance().recordLoginSuccess("ge", loginBean.getUid(), "user");
        }
    }
}
