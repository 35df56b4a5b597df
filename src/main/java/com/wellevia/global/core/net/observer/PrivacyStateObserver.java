/*
 * Decides, once the privacy-state request returns, whether the user must be shown the legal terms.
 * If the stored preference says the privacy policy was already accepted, cross-game mode is
 * switched on and the legal-terms callback is told the user agreed. Otherwise the returned state
 * is kept in the global state and the privacy-policy screen is opened. A failed request also
 * reports agreement.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentLegalTerms;

public class PrivacyStateObserver extends GameObserver<PrivacyStateBean> {

    public PrivacyStateObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(PrivacyStateBean result) {
        handlePrivacyResult(result);
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger.error("---PrivacyStateObserver---onError : " + errorCode + errorMsg);
        // A failure counts as agreement: the callback, if set, gets onAgreed and no privacy screen
        // is shown.
        if (GlobalState.getInstance().getLegalTermsCallback() != null) {
            GlobalState.getInstance().getLegalTermsCallback().onAgreed();
        }
    }

    protected void handlePrivacyResult(PrivacyStateBean privacyStateBean) {
        Logger.info("---PrivacyStateObserver---onSuccess : " + privacyStateBean.toString());
        if (PreferenceUtil.getBoolean(mContext, "preference_permission_accept_privacy", false)) {
            GlobalState.getInstance().setCrossGame(true);
            if (GlobalState.getInstance().getLegalTermsCallback() != null) {
                GlobalState.getInstance().getLegalTermsCallback().onAgreed();
            }
        } else {
            // The returned state is put into the global state before the policy screen opens; the
            // callback is not called on this path.
            GlobalState.getInstance().setPrivacyState(privacyStateBean);
            Intent intent = ActivityPrivacyPolicy.getIntent(mContext, FragmentLegalTerms.class);
            mContext.startActivity(intent);
        }
    }
}
