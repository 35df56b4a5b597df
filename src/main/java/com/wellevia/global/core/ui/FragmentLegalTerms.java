/*
 * Shows the legal terms layout. Its single button records agreement in preferences and in
 * GlobalState, tells the registered callback, then closes the activity.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.widget.Button;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/** The legal terms; agreeing is kept, so that they are not shown again. */
public class FragmentLegalTerms extends BaseLanguageFragment {

    public interface LegalTermsCallback {
        void onAgreed();
    }

    @ViewMapping(str_ID = "global_legal_terms_agree", type = "id")
    Button mAgree;

    @Override
    protected String getLayoutId() {
        return "global_fragment_legal_terms";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mAgree.setOnClickListener(v -> {
            // The preference keeps the agreement beyond this process, and GlobalState holds it for
            // the current run. Both are set before the callback, so the callback already sees the
            // terms as accepted.
            PreferenceUtil.put(mActivity, "preference_permission_accept_privacy", true);
            GlobalState.getInstance().setLegalAccepted(true);
            if (GlobalState.getInstance().getLegalTermsCallback() != null) {
                GlobalState.getInstance().getLegalTermsCallback().onAgreed();
            }
            // Closes the whole activity, not just this fragment.
            finishSelf();
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
