/*
 * Handles the reply to a push registration request by logging it. Success and failure each write
 * one log line with the shared tag, and nothing else happens.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * The result type is Object because the body is never read.
 */
public class RegisterGlobalPushObserver extends GameObserver<Object> {
    private static final String TAG = "--RegisterGlobalPushObserver--";

    public RegisterGlobalPushObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(Object result) {
        Logger.info(TAG + "success");
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger.error(TAG + "code:" + errorCode + "\tmessage:" + errorMsg);
    }
}
