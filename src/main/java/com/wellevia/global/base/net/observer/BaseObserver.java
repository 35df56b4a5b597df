/*
 * Base for one request's subscriber: onNext splits the envelope by code, and onError(Throwable)
 * turns the throwable into text. Both end in the two abstract callbacks. Making one also stores
 * the application context in ContextUtil.
 */
package com.wellevia.global.base.net.observer;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.exception.ApiException;
import com.wellevia.global.base.util.ContextUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one server answer. Code 0 goes to onSuccess with the result; any other code, a
 * missing answer and a failed request go to onError (a failed request as -1).
 */
public abstract class BaseObserver<T> implements Observer<StandardBaseResult<T>> {

    protected Context mContext;

    protected BaseObserver(Context context) {
        mContext = context;
        // Sets the shared context for helpers that take none; a null context leaves the earlier
        // one in place.
        ContextUtil.init(context);
    }

    /** Names the screen or caller that the request belongs to. */
    protected abstract String setTag();

    protected abstract void onSuccess(T result);

    protected abstract void onError(int code, String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        if (result == null) {
            onError(-1, "data from server is null");
        } else if (result.getCode() == 0) {
            onSuccess(result.getResult());
        } else {
            // A code of 1001 with message "x" gives onError(1001, "x").
            onError(result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        // An HTTP 500 failure gives onError(-1, "http error 500").
        onError(-1, ApiException.handleException(e).getMessage());
    }

    @Override
    public void onComplete() {
    }
}
