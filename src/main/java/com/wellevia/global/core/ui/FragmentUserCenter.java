/*
 * Shows a header with a close button, the current user's name and uid, and a line built from two
 * boolean flags in the fragment's arguments.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/** The current user, and whether a guest code and a share code exist for it. */
public class FragmentUserCenter extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_lib_center_header", type = "id")
    SdkHeadTitleView mHeader;
    @ViewMapping(str_ID = "global_lib_center_user", type = "id")
    TextView mUser;
    @ViewMapping(str_ID = "global_lib_center_codes", type = "id")
    TextView mCodes;

    @Override
    protected String getLayoutId() {
        return "global_fragment_user_center";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mHeader.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_title"));
        mHeader.setRightVisibility(View.VISIBLE);
        mHeader.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
            }

            @Override
            public void clickNavClose() {
                // Close finishes the activity, not just this fragment.
                finishSelf();
            }
        });
        UserInfo userInfo = GlobalState.getInstance().getUserInfo();
        // With no current user, the user line keeps its text from the layout.
        if (userInfo != null) {
            // A null name becomes empty, so uid "u1" shows as " u1" with a leading space. A null
            // uid prints as "null".
            mUser.setText(String.format("%s %s", userInfo.getName() == null ? "" : userInfo.getName(), userInfo.getUid()));
        }
        // The flags are read under the keys "isExistGuestCode" and "isExitShareCode", spelled
        // exactly so, and a missing key reads as false. The resource needs two placeholders for
        // them, e.g. %b.
        mCodes.setText(String.format(ResourceUtil.getString(mActivity, "global_lib_center_codes_text"),
                getPreviousBundle().getBoolean("isExistGuestCode"), getPreviousBundle().getBoolean("isExitShareCode")));
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
