/*
 * Opens the user center once the guest-code and share-code existence checks have both answered on
 * one RxJava stream. Every answer, success or error, increments consumeCount, and successes also
 * store their flag in bundle. When the count reaches exactly 2, openUserCenterIfReady starts
 * ActivityUserCenter with FragmentUserCenter and that bundle, then calls onOpenSuccess. A failed
 * check leaves its flag out of the bundle but still lets the screen open.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.exception.ApiException;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentUserCenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

import java.util.List;

/**
 * 等待getExistGuestCode和getExistShareCode两个请求都返回后再打开用户中心的Observer类
 * */
public class EnterUserCenterObserver implements Observer{
    protected Context context;
    protected IGlobalSdkAPICallback.IOpenUserCenterCallback openCallback;
    /**
     * Counts answered requests. The screen opens only at exactly 2, so answers that push the count
     * past 2 never open it again.
     */
    private int consumeCount = 0;

    Bundle bundle;

    public EnterUserCenterObserver(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback openCallback) {
        this.context=context;
        this.openCallback=openCallback;
        bundle=new Bundle();
    }

    @Override
    public void onComplete() {
        Logger.debug("---EnterUserCenterObserver---onComplete");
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
        Logger.error("---EnterUserCenterObserver---actual error:" + e.getMessage());
        // A CompositeException with two or more inner errors stands for both checks failing, so
        // the count is set straight to 2. The screen then opens with whatever flags earlier
        // successes wrote, possibly none. With fewer inner errors nothing is counted.
        if (e instanceof CompositeException) {
            //只有两个错误都吐出后才能打开界面
            CompositeException compositeException = (CompositeException) e;
            List<Throwable> errors=compositeException.getExceptions();
            if(errors!=null&&errors.size()>1){
                consumeCount=2;
                Logger.error("---EnterUserCenterObserver---CompositeException  error size:" + compositeException.getExceptions().size());
                openUserCenterIfReady();
            }
        } else {
            // A single plain error counts as one answer, with code -1.
            handleError(-1, ApiException.handleException(e).getMessage());
        }
    }

    public void handleResult(StandardBaseResult result) {
        if (result == null) {
            handleError(-1, "data from server is null");
            return;
        }
        switch (result.getCode()) {
            case 0:
                handleExistResult(result.getResult());
                break;
            case -1:
                handleError(-1, "network error");
                break;
            default:
                Logger.error("---EnterUserCenterObserver---code : " + result.getCode() + " message : " + result.getMessage());
                handleError(result.getCode(), result.getMessage());
                break;
        }
    }

    private void handleExistResult(Object result) {
        consumeCount++;
        Logger.debug("---EnterUserCenterObserver---onSuccess consumTimes="+consumeCount+"  --thread:"  + Thread.currentThread().getName());
        if (result instanceof GuestCodeExist) {
            GuestCodeExist existBean = (GuestCodeExist) result;
            // Stored as true only when getExist() is 1; any other value gives false. A result of
            // another type still counts as an answer but adds no flag.
            bundle.putBoolean("isExistGuestCode", (existBean.getExist() == 1));

        } else if (result instanceof ShareCodeExit) {
            ShareCodeExit existBean = (ShareCodeExit) result;
            bundle.putBoolean("isExitShareCode", (existBean.getExist() == 1));
        } else {
            Logger.error("---EnterUserCenterObserver---should not happen " + (result == null ? null : result.getClass().getName()));
        }
        openUserCenterIfReady();
    }


    private void handleError(int code, String errorMsg) {
        consumeCount++;
        Logger.debug("---EnterUserCenterObserver---onError consumTimes="+consumeCount+" code="+code+" errorMsg="+errorMsg+"  --thread:"  + Thread.currentThread().getName());
        openUserCenterIfReady();
    }

    private void openUserCenterIfReady(){
        // Example: the guest check succeeds (count 1) and the share check returns server code 5
        // (count 2). The screen then opens with only isExistGuestCode set.
        if(consumeCount==2){
            //只有两个请求都返回后才能打开界面
            Intent intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
            context.startActivity(intent);
            // Called right after startActivity returns, also when both checks failed.
            openCallback.onOpenSuccess();
        }
    }
}
