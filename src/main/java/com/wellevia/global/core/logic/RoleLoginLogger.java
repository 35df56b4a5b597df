/*
 * Records a "roleLogin" event with the current uid, or with a null uid when no user is set, then
 * passes the config unchanged to callback.onSuccess2.
 */
package com.wellevia.global.core.logic;

import android.content.Context;

import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.UIObserver;
import com.wellevia.global.core.state.GlobalState;

/** Logs the role login that the game config asks for, then hands the config on. */
public class RoleLoginLogger {

    public static void logRoleLogin(Context context, GetConfigBean gameConfig, UIObserver.UICallback callback) {
        UserInfo userInfo = GlobalState.getInstance().getUserInfo();
        RecordManager.getInstance().recordEvent("roleLogin", userInfo == null ? null : userInfo.getUid());
        // The config is not inspected here; it is handed on only after the event has been
        // recorded.
        callback.onSuccess2(gameConfig);
    }
}
