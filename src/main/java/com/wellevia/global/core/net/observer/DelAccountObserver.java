/*
 * Handles the result of deleting the game account. A failure goes to the caller's delete callback,
 * if one was given. Success re-enables registration and resets the local session like a logout. It
 * then reports through the logout callback with the reason "delete_user".
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.LoginCache;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.state.GlobalState;

/**
 * 删除游戏账号请求结果的Observer类
 */
public class DelAccountObserver extends GameObserver<Object> {
    private IGlobalSdkAPICallback.IDelAccountCallback callback;

    public DelAccountObserver(Context context, IGlobalSdkAPICallback.IDelAccountCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String errorMsg) {
        if (callback != null) {
            callback.onFail(code, errorMsg);
        }
        Logger.error("GameAccountDeleteObserveronError : " + code + " : " + errorMsg);
    }

    @Override
    protected void onSuccess(Object result) {
        Logger.debug("GameAccountDeleteObserveronSuccess");
        // Success never calls the delete callback; the outcome reaches the caller only through the
        // logout callback, which may be absent. The cached login for the current uid is removed
        // before clearLoginState runs, and that step is skipped when no user is held.
        GlobalState.getInstance().setRegisterEnabled(true);
        UserInfo userInfo = GlobalState.getInstance().getUserInfo();
        if (userInfo != null) {
            LoginCache.getInstance().remove(userInfo.getUid());
        }
        GlobalState.getInstance().clearLoginState();

        if (GlobalState.getInstance().getLogoutCallback() != null) {
            GlobalState.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
        }
    }
}
