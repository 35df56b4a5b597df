/*
 * Reports whether a third-party account already exists, based on the login data the server
 * returns. An existing account yields its uid, SDK login type, username and avatar. A missing
 * account and a failed request each get their own callback method.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.utils.ConvertUtil;

public class GameThirdCheckObserver extends GameObserver<LoginBean> {

    private IGlobalSdkAPICallback.ICheckThirdUserCallback checkCallback;

    public GameThirdCheckObserver(Context context, IGlobalSdkAPICallback.ICheckThirdUserCallback checkCallback) {
        super(context);
        this.checkCallback = checkCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean result) {
        handleCheckResult(result);
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger.error("---GameThirdGetInfoObserver---onError：" + errorCode + errorMsg);
        checkCallback.onCheckFail(errorCode, errorMsg);
    }


    /**
     * An exist value of 1 means found and 0 means not found; any other value reaches no callback,
     * so the caller gets no answer.
     */
    protected void handleCheckResult(LoginBean loginBean) {
        if (loginBean.getExist() == 1) {
            // The server's login type is converted to the SDK's own login type before it is passed
            // on.
            checkCallback.onCheckSuccess(loginBean.getUid(), ConvertUtil.toSdkLoginType(loginBean.getLoginType()),
                    loginBean.getUsername(), loginBean.getAvatar());
        } else if (loginBean.getExist() == 0) {
            checkCallback.onCheckIsNull();
        }
    }
}
