/*
 * Applies a login answer to GlobalState and LoginCache and tells the game's login callback. A
 * login is reported as a success (login, which new guests also use) or as a failure with
 * CODE_CLIENT_DELETED. The callback is read from GlobalState at that moment and skipped when null.
 * The context parameters are not used here.
 */
package com.wellevia.global.core.logic;

import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.db.LoginCache;
import com.wellevia.global.core.state.GlobalState;

/** What every successful login answer leads to. */
public class LoginHandler {
    /** Told to the game's login callback when the account was deleted on the client. */
    public static final int CODE_CLIENT_DELETED = -2;

    /** The user becomes the current one, is cached, and the game hears of the success. */
    public static void login(Context context, LoginBean loginBean) {
        GlobalState state = GlobalState.getInstance();
        // GlobalState and the cache are updated before the callback runs, so the game's callback
        // already sees the new user and token.
        state.setUserInfoFromLogin(loginBean);
        state.setGameToken(loginBean.getToken());
        LoginCache.getInstance().save(loginBean);
        if (state.getLoginCallback() != null) {
            state.getLoginCallback().onLoginSuccess(loginBean.getUid(), loginBean.getToken(), state.getSessionId());
        }
    }

    /** A deleted account leaves the cache, no one stays logged in, and a new one may register. */
    public static void handleClientDeleted(Context context, LoginBean loginBean) {
        GlobalState state = GlobalState.getInstance();
        // The cache entry and the login state are cleared before the callback, so a game that
        // starts a new login from onLoginFail does not find the deleted account still current.
        LoginCache.getInstance().remove(loginBean.getUid());
        state.setRegisterEnabled(true);
        state.clearLoginState();
        // Read once into a local, so the null check and the call use the same reference.
        IGlobalSdkAPICallback.ILoginCallback callback = state.getLoginCallback();
        if (callback != null) {
            callback.onLoginFail(CODE_CLIENT_DELETED, "account deleted", state.getSessionId());
        }
    }

    /** A new guest account logs in like any other. */
    public static void handleNewGuest(Context context, LoginBean loginBean) {
        login(context, loginBean);
    }
}
