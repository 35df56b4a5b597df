/*
 * Applies a server-side switch for debug logging. A kgLog value of 1 turns Logger debug output on,
 * and any other value turns it off.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.KgBean;
import com.wellevia.global.core.net.observer.base.GameObserver;

public class KgObserver extends GameObserver<KgBean> {

    public KgObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(KgBean result) {
        handleKgResult(result);
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        // A failure only writes a log line, so the debug setting stays as it was.
        Logger.error("KgObserveronError : " + errorCode + ":" + errorMsg);
    }

    protected void handleKgResult(KgBean kgBean) {
        Logger.info("KgObserveronSuccess");
        // A null body also leaves the debug setting unchanged.
        if (kgBean != null) {
            Logger.setDebug(kgBean.getKgLog() == 1);
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
