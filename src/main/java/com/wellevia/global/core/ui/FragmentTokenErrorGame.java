/*
 * Shows one message built from a string resource and the login_type int from the fragment's
 * arguments; OK closes the activity.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/** Tells the user that the saved login of the given login_type has expired. */
public class FragmentTokenErrorGame extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_token_error_text", type = "id")
    TextView mMessage;
    @ViewMapping(str_ID = "global_token_error_ok", type = "id")
    Button mOk;

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_error";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // getInt gives 0 when the key is absent, and getPreviousBundle gives an empty bundle when
        // there are no arguments, so a missing type shows as 0.
        int loginType = getPreviousBundle().getInt("login_type");
        // The resource needs one integer placeholder such as %d. String.format uses the default
        // locale.
        mMessage.setText(String.format(ResourceUtil.getString(mActivity, "global_lib_token_error"), loginType));
        mOk.setOnClickListener(v -> finishSelf());
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
