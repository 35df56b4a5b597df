/*
 * Finishes a third-party login once the server replies. On success the login data goes to
 * LoginHandler, either through its deleted-client path or through its normal login path followed
 * by a success record. On failure the login callback held in the global state is told, along with
 * the current session id, and a failed "user" login is recorded.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.logic.LoginHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.utils.ConvertUtil;

public class GameThirdLoginObserver extends GameObserver<LoginBean> {
    /**
     * The login type the caller requested. It only labels the failure record, because a failure
     * carries no login data.
     */
    private int loginType;

    public GameThirdLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }


    @Override
    protected void onSuccess(LoginBean result) {
        handleLoginResult(result);
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger.error("--GameThirdLoginObserver--:onError:" + errorCode + errorMsg);
        GlobalState.getInstance().getLoginCallback().onLoginFail(errorCode, errorMsg, GlobalState.getInstance().getSessionId());
        RecordManager.getInstance().recordLoginFail(ConvertUtil.toRecordType(loginType), "user", errorCode + ":" + errorMsg);
    }

    protected void handleLoginResult(LoginBean result) {
        if (result != null) {
            // A clientDeleted value of 1 takes the deleted-client path, which records no login
            // success.
            if (result.getClientDeleted() == 1) {
                LoginHandler.handleClientDeleted(mContext, result);
            } else {
                LoginHandler.login(mContext, result);
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.toRecordType(result.getLoginType()), result.getUid(), "user");
            }
        }
    }
}
