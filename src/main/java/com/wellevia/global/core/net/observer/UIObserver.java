/*
 * Applies the game config returned by the server. It compares the locally configured Facebook app
 * id and AppsFlyer dev key with the server's values and stores the server-to-device time
 * difference. It then either starts role login reporting or passes the config straight to
 * UICallback.onSuccess2. Unlike the other observers here, it extends BaseObserver directly.
 */
package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.logic.RoleLoginLogger;
import com.wellevia.global.base.net.observer.BaseObserver;
import com.wellevia.global.core.utils.AppCheckUtils;

/**
 * 获取游戏配置请求结果的Observer类
 */
public class UIObserver extends BaseObserver {
    private UICallback callback;
    @Override
    protected void onSuccess(Object result){
        handleConfig((GetConfigBean) result);
    }

    public UIObserver(Context context, UICallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger.error("---UIObserver---   " + code + " : " + errorMsg);
        callback.onError2(code, errorMsg);
    }

    /**
     * mContext is cast to Activity, so the observer must be built with an Activity, and the config
     * must carry an AppsFlyer config. A mismatch in either key is only logged, and processing
     * continues.
     */
    protected void handleConfig(GetConfigBean gameConfig) {
        //检验到和服务器不一致
        if (!AppCheckUtils.checkFacebookAppId((Activity) mContext, gameConfig.getAdidFacebook())) {
            Logger.error("---UIObserver---   facebook_app_id is inconsistent with the server!");
        }
        if (!AppCheckUtils.checkAppsFlyerDevKey((Activity) mContext, gameConfig.getAppsFlyerConfig().getDevKey())) {
            Logger.error("---UIObserver---   af_dev_key is inconsistent with the server!");
        }
        // A timestamp of 0 leaves the stored offset untouched. Otherwise the saved value is server
        // time minus local time, e.g. 1000 from the server and 990 locally store 10.
        if (gameConfig.getTimestamp() != 0) {
            PreferenceUtil.put(mContext,
                    "preference_param_time_d_value", gameConfig.getTimestamp() - TimeUtil.now());
        }
        // Reporting needs both the flag at 1 and a non-zero interval. In that case onSuccess2 is
        // not called here, and the callback is handed to RoleLoginLogger instead.
        if (gameConfig.getKgRoleLoginLog() == 1 && gameConfig.getRoleLoginLogInterval() != 0) {
            //需要上报
            RoleLoginLogger.logRoleLogin(mContext, gameConfig, callback);
        } else {
            callback.onSuccess2(gameConfig);
        }

    }

    public interface UICallback {
        void onError2(int code, String errorMsg);
        void onSuccess2(GetConfigBean gameConfig);
    }
}
