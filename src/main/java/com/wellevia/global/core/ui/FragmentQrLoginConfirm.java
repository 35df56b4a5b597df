/*
 * Asks the logged-in user to approve a login from a scanned QR code, then sends the code with the
 * user's uid and token through NetRequests.qrLogin. The screen shows a hint naming the app, the
 * current account's type icon, name, id and avatar, and a logo. The code comes from the fragment
 * arguments under KEY_QR_RESULT, which FragmentQrRetryScan fills before switching here. The user
 * captured in setViews backs every later call: the login request, event records and the
 * switch-account flow. That flow clears the login state, tells the game's logout callback and
 * LoginFlowManager, and closes the screen.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.util.ContextUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.login.LoginFlowManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.NetRequests;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.Locale;

public class FragmentQrLoginConfirm extends BaseLanguageFragment {

    private static final String TAG = "---FragmentQrLoginConfirm---";

    /**
     * Bundle key under which FragmentQrRetryScan passes the scanned code to this screen.
     */
    public static final String KEY_QR_RESULT = "qr_result";

    @ViewMapping(str_ID = "global_lib_qr_login_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "global_lib_qr_login_hint_tx", type = "id")
    TextView mQrLoginHint;
    @ViewMapping(str_ID = "global_lib_qr_login_logo", type = "id")
    ImageView mLogo;

    @ViewMapping(str_ID = "global_lib_account_type", type = "id")
    ImageView mAccountType;
    @ViewMapping(str_ID = "global_lib_login_name", type = "id")
    TextView mAccountName;
    @ViewMapping(str_ID = "global_lib_center_id", type = "id")
    TextView mAccountId;
    @ViewMapping(str_ID = "global_lib_qr_login_avatar", type = "id")
    ImageView mAccountAvatar;
    @ViewMapping(str_ID = "global_lib_switch_account", type = "id")
    TextView mSwitch;
    @ViewMapping(str_ID = "global_lib_qr_login_confirm", type = "id")
    Button mQrLoginConfirm;

    /**
     * Stays null when the fragment has no arguments and is sent to qrLogin as is.
     */
    private String qrCode;
    /**
     * Snapshot of the user taken at setup. The switch handler still reads its uid after
     * GlobalState's login state has been cleared.
     */
    private UserInfo mCurrentUserInfo;

    /**
     * ARGB colour with full alpha, used for the app-name span in the hint.
     */
    public static final int APP_NAME_COLOR = 0xFFCF5E54;

    @Override
    protected void onInitData() {
        if (null != getArguments()) {
            qrCode = getArguments().getString(KEY_QR_RESULT);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_login_confirm";
    }

    private void setViews() {
        UserInfo userInfo = GlobalState.getInstance().getUserInfo();
        // Without a logged-in user the screen closes before anything is shown.
        if (userInfo == null) {
            Logger.debug(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        mCurrentUserInfo = userInfo;

        // 设置头部
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_qr_login_title"));
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
                // IGNORE! no close icon
            }
        });

        // 内容
        String appName = ContextUtil.getAppName(mActivity);
        // With no app name a fixed hint is shown; otherwise the template is formatted with the
        // name and that name is coloured.
        if (TextUtils.isEmpty(appName)) {
            mQrLoginHint.setText(ResourceUtil.getString(mActivity, "global_lib_qr_login_hint_default"));
        } else {
            String hintTemplate = ResourceUtil.getString(mActivity, "global_lib_qr_login_hint");
            String loginHint = String.format(hintTemplate, appName);
            // indexOf finds the name's first occurrence. For example, template "Log in to %s?"
            // with name "Foo" gives "Log in to Foo?", so the span covers index 10 up to 13.
            int startIndex = loginHint.indexOf(appName);
            int endIndex = startIndex + appName.length();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(loginHint);
            spanBuilder.setSpan(new ForegroundColorSpan(APP_NAME_COLOR), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mQrLoginHint.setText(spanBuilder);
        }

        // 登录账号信息
        setUserInfoView();

        // logo
        mLogo.setImageResource(getTokenLoginLogo());

        // 按钮
        mQrLoginConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrRequestLogin();
            }
        });

        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters. First the event is recorded with the old uid. Then
                // registration is enabled and login state cleared before the game is told with
                // "ui_switch". Only after the fragment closes is LoginFlowManager notified.
                RecordManager.getInstance().recordEvent("QRCodeClickChangeAccountButton", mCurrentUserInfo.getUid());
                GlobalState.getInstance().setRegisterEnabled(true);
                GlobalState.getInstance().clearLoginState();
                if (null != GlobalState.getInstance().getLogoutCallback()) {
                    GlobalState.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
                LoginFlowManager.notifyAccountSwitched();
            }
        });
    }


    private void qrRequestLogin() {
        NetRequests.qrLogin(mActivity, qrCode, mCurrentUserInfo.getUid(), mCurrentUserInfo.getToken(), new UIObserver<Object>(mActivity) {
            @Override
            protected String setTag() {
                return mActivity.toString();
            }

            @Override
            protected void onError(final int code, final String errorMsg) {
                Logger.error("---UIObserver---   qrRequestLogin onError : " + errorMsg);
                // Every failure is logged and recorded, but only code -1 shows the generic toast;
                // the screen stays open for another try.
                if (code == -1) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                RecordManager.getInstance().recordErrorEvent("QRCodeLoginError", mCurrentUserInfo.getUid(), errorMsg);
            }

            @Override
            protected void onSuccess(final Object data) {
                Logger.debug("---UIObserver---   qrRequestLogin success : " + data.toString());
                RecordManager.getInstance().recordEvent("QRCodeLoginSuccess", mCurrentUserInfo.getUid());
                // On success the previous fragment is restored with its previous bundle.
                goBack(getPreviousBundle());
            }
        });
    }

    private void setUserInfoView() {
        // The account type string must be numeric, otherwise Integer.parseInt throws. Type 0 is
        // shown as a guest label plus uid with the id line hidden. Any other type shows the name,
        // falling back to the uid when the name is empty, and keeps the id line visible.
        int type = Integer.parseInt(mCurrentUserInfo.getType());
        // The type icon is changed only when ConvertUtil gives a resource name for this type.
        if (!TextUtils.isEmpty(ConvertUtil.getAccountTypeIcon(type))) {
            mAccountType.setImageResource(ResourceUtil.getResId(mActivity, ConvertUtil.getAccountTypeIcon(type)));
        }
        if (type == 0) {
            mAccountName.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(mActivity,
                    "global_lib_guest"), mCurrentUserInfo.getUid()));
            mAccountId.setVisibility(View.GONE);
        } else {
            String name = TextUtils.isEmpty(mCurrentUserInfo.getName()) ? mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
            mAccountName.setText(name);
            mAccountId.setVisibility(View.VISIBLE);
        }
        // The id text is filled even for guests, where its view is hidden.
        String userIdText = String.format(Locale.getDefault(), "%s %s",
                ResourceUtil.getString(mActivity, "global_lib_create_hint_id"), mCurrentUserInfo.getUid());
        mAccountId.setText(userIdText);
        // The same fallback drawable serves as placeholder and error image, and the avatar is
        // cropped to a circle.
        Glide.with(mActivity).load(mCurrentUserInfo.getAvatar())
                .apply(RequestOptions.errorOf(avatarPlaceholder()))
                .apply(RequestOptions.placeholderOf(avatarPlaceholder()))
                .apply(RequestOptions.circleCropTransform())
                .into(mAccountAvatar);
    }


    private int avatarPlaceholder() {
        int res = ResourceUtil.getResId(mActivity, "game_guest_avatar");
        // A resource id of 0 means the lookup found nothing, so the SDK's own avatar is used
        // instead of the game's.
        if (res != 0) {
            return res;
        }
        return ResourceUtil.getResId(mActivity, "global_lib_center_avatar");
    }


    /**
     * token 登录logo
     */
    private int getTokenLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int resId;
        // A game-provided logo wins. Otherwise the SDK logo is chosen by Constant.isIwChannel.
        resId = ResourceUtil.getResId(mActivity, "game_token_login_logo");
        if (resId != 0) {
            return resId;
        } else {
            Logger.debug(TAG + "The game failed to set guest login logo");
            resId = Constant.isIwChannel() ? ResourceUtil.getResId(mActivity, "global_lib_login_iw_logo") :
                    ResourceUtil.getResId(mActivity, "global_lib_login_logo");
        }
        return resId;
    }

    @Override
    protected void refreshViewForLanguageChanged(final Context context) {

    }
}
