/*
 * Collects the results of a config fetch that arrive as StandardBaseResult items on one RxJava
 * stream and reports them through ConfigCallback. Each onNext goes through handleResult, which
 * sends code 0 to handleSuccess and sends any other code, or a null item, to handleError.
 * handleSuccess keeps a GetConfigBean and a LoginInfo in fields and fires onConfigSuccess once it
 * holds both, whatever order they arrive in. handleError hands back whatever beans have arrived so
 * far, so the caller can still use partial data on failure.
 */
package com.wellevia.global.core.net;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.exception.ApiException;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.login.LoginInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

/**
 * ConfigObserver：获取config的处理
 */
public class ConfigObserver implements Observer {
    protected Context context;
    protected ConfigCallback callback;

    /**
     * Filled only by handleSuccess and never cleared, so a later result of the same type replaces
     * the earlier one.
     */
    private GetConfigBean configBean;
    private LoginInfo loginInfo;

    public ConfigObserver(Context context, ConfigCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        Logger.debug("---ConfigObserver---onComplete");
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        handleResult((StandardBaseResult) o);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("---ConfigObserver---actual error:" + e.getMessage());
        // A CompositeException is reported only by how many inner errors it holds, e.g. two failed
        // sources give the message "CompositeException  error2". Other errors take their message
        // from ApiException.handleException. The code is -1 in both cases.
        if (e instanceof CompositeException) {
            CompositeException compositeException = (CompositeException) e;
            handleError(-1, "CompositeException  error" + compositeException.getExceptions().size());
        } else {
            handleError(-1, ApiException.handleException(e).getMessage());
        }
    }

    public void handleResult(StandardBaseResult result) {
        if (result == null) {
            handleError(-1, "data from server is null");
            return;
        }
        // Server code -1 is reported with a fixed message instead of the server's text; every
        // other non-zero code keeps both the server's code and its message.
        switch (result.getCode()) {
            case 0:
                handleSuccess(result.getResult());
                break;
            case -1:
                handleError(-1, "network error");
                break;
            default:
                Logger.error("---ConfigObserver---code : " + result.getCode() + " message : " + result.getMessage());
                handleError(result.getCode(), result.getMessage());
                break;
        }
    }

    private void handleSuccess(Object result) {
        Logger.debug("---ConfigObserver---onSuccess result=" + result + "  --thread:" + Thread.currentThread().getName());

        if (result instanceof GetConfigBean) {
            configBean = (GetConfigBean) result;

        } else if (result instanceof LoginInfo) {
            loginInfo = (LoginInfo) result;
        } else if (result == null) {
            handleError(-1, "data from server is null");
        } else {
            Logger.error("---ConfigObserver---should not happen " + result.getClass().getName());
        }

        // Success fires only when both beans are set, so with one of them arrived nothing is
        // called. Once both are set, every further successful result calls onConfigSuccess again.
        if (configBean != null && loginInfo != null) {
            AllConfigBean allConfigBean = new AllConfigBean(configBean, loginInfo);
            callback.onConfigSuccess(allConfigBean);
        }
    }

    private void handleError(int code, String errorMsg) {
        Logger.debug("---ConfigObserver---onError code=" + code + " errorMsg=" + errorMsg+ "  --thread:" + Thread.currentThread().getName());
        AllConfigBean allConfigBean = new AllConfigBean(configBean, loginInfo);
        callback.onConfigFail(code, errorMsg, allConfigBean);
    }

    public interface ConfigCallback {
        void onConfigSuccess(AllConfigBean allConfigBean);

        void onConfigFail(int code, String msg,AllConfigBean allConfigBean);
    }
}
