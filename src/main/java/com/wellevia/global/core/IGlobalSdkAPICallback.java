/*
 * Groups the game-side callback types. As members of an interface they are public and static, so
 * the game implements them as IGlobalSdkAPICallback.ILoginCallback and so on. Each type has its
 * own outcome methods rather than one shared result.
 */
package com.wellevia.global.core;

import java.util.HashMap;

/** The callbacks through which the SDK answers the game. */
public interface IGlobalSdkAPICallback {

    /**
     * Both outcomes carry the session id, so a failure can be matched to its attempt.
     */
    interface ILoginCallback {
        void onLoginSuccess(String uid, String token, String sessionId);

        void onLoginFail(int code, String errorMsg, String sessionId);
    }

    interface ILogoutCallback {
        void onLogoutSuccess(String token);

        void onLogoutFail(int code, String errorMsg);
    }

    interface TokenLoginCallback {
        void onFail(int code, String errorMsg);
    }

    interface INewGuestLoginCallback {
        void onNewGuestSuccess(String uid, String token);
    }

    interface IDelAccountCallback {
        void onFail(int code, String errorMsg);
    }

    interface IThirdBindCallback {
        void onBindSuccess(String uid, String token);

        void onBindFail(int code, String errorMsg);
    }

    /**
     * Three outcomes: a user found, no user (onCheckIsNull), or a failed check.
     */
    interface ICheckThirdUserCallback {
        void onCheckSuccess(String uid, int loginType, String username, String avatar);

        void onCheckIsNull();

        void onCheckFail(int code, String errorMsg);
    }

    interface IOpenUserCenterCallback {
        void onOpenSuccess();
    }

    /**
     * Cancel is its own outcome, apart from a failure with a code.
     */
    interface IQrScanResultCallback {
        void onSuccess(String qrCode);

        void onFail(int code, String errMsg);

        void cancel();
    }

    interface IPayCallback {
        void onPaySuccess(String appOrderId);

        void onPayFail(int code, String errorMsg);
    }

    interface IGetUserLocationInfoCallback {
        void onFinish(HashMap<String, String> map);
    }

    /**
     * Declares no methods, as does IGetActivityDetailCallback.
     */
    interface IBindClose {
    }

    interface IGetActivityDetailCallback {
    }
}
