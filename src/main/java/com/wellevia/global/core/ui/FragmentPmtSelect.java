/*
 * Shows a payment-method screen where the player picks local payment or web payment, then starts
 * the chosen payment for the pending order held in PayAssistPlatform.payInfo. Local payment passes
 * that order's fields straight to PayAssistPlatform.pay. Web payment reads a URL template from
 * GlobalState.getRealNameInfo and fills its query values in getWp, using
 * GlobalState.getBindAccount as the channel group. When that channel group is empty, it first
 * looks up the country through LocationUtil and stores the result back into GlobalState. The
 * screen needs a logged-in user to open and a non-null payInfo for confirm to do anything.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.config.meta.MetaDataUtil;
import com.wellevia.global.base.util.EncodeUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.core.platform.assist.LocationUtil;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.bean.Header;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.HashMap;

public class FragmentPmtSelect extends BaseLanguageFragment {

    private static final String TAG = "---FragmentPmtSelect---";
    @ViewMapping(str_ID = "global_lib_pmt_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "global_local_p_check", type = "id")
    CheckBox mLocalPayChk;
    @ViewMapping(str_ID = "global_web_p_check", type = "id")
    CheckBox mWebPayChk;
    @ViewMapping(str_ID = "global_lib_local_p_im", type = "id")
    ImageView mLocalPayImv;
    @ViewMapping(str_ID = "global_lib_local_p_txt", type = "id")
    TextView mLocalPaytxt;
    @ViewMapping(str_ID = "global_lib_p_confirm", type = "id")
    Button mPayConfirm;

    /**
     * Starts true, so confirming without touching either checkbox takes the local path. Only the
     * local checkbox's checked-change listener updates it, so after any change it mirrors
     * mLocalPayChk.
     */
    private boolean isLocalP = true;


    @Override
    protected void onInitData() {

    }


    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }


    @Override
    protected String getLayoutId() {
        return "global_fragment_pmt_confirm";
    }


    private void setViews() {
        UserInfo userInfo = GlobalState.getInstance().getUserInfo();
        // Without a logged-in user the fragment closes before any view is wired.
        if (userInfo == null) {
            Logger.debug(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_pay_title"));
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
                finishSelf();
            }

            // The header back action does nothing here; only the close action ends the fragment.
            @Override
            public void clickNavBack() {

            }
        });

        initLocalPUI();
    }


    /**
     * 本地支付支付控件
     */
    private void initLocalPUI() {
        // The local option's icon and label are resource names taken from the Constant.PayInfo
        // entry that matches the pay type configured for this activity.
        Constant.PayInfo pbp = Constant.PayInfo.getPayInfoValue(Constant.getPayType(mActivity));

        mLocalPayImv.setImageResource(ResourceUtil.getResId(mActivity, pbp.getIcon()));
        mLocalPaytxt.setText(ResourceUtil.getString(mActivity, pbp.getText()));

        // Each click forces the tapped box on and the other off. A second tap on an already
        // checked box therefore cannot leave both unchecked.
        mLocalPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocalPayChk.setChecked(true);
                mWebPayChk.setChecked(false);
            }
        });

        mWebPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWebPayChk.setChecked(true);
                mLocalPayChk.setChecked(false);
            }
        });

        // Tapping web unchecks the local box, which sets the flag false; tapping local sets it
        // true again.
        mLocalPayChk.setOnCheckedChangeListener((buttonView, isChecked) -> isLocalP = isChecked);

        mPayConfirm.setOnClickListener(v -> {
            Logger.debug(TAG + "isLocalP=" + isLocalP + " PayAssistPlatform.pbp=" + PayAssistPlatform.payInfo);
            // With no pending order the button is a no-op and the screen stays open.
            if (PayAssistPlatform.payInfo == null) {
                return;
            }
            if (isLocalP) {
                PayAssistPlatform.pay(PayAssistPlatform.payInfo.activity,
                        PayAssistPlatform.payInfo.productId,
                        PayAssistPlatform.payInfo.appOrderId,
                        PayAssistPlatform.payInfo.roleId,
                        PayAssistPlatform.payInfo.serverId,
                        PayAssistPlatform.payInfo.price,
                        PayAssistPlatform.payInfo.extraInfo,
                        PayAssistPlatform.payInfo.currency,
                        PayAssistPlatform.payInfo.notifyUrl);
            } else {
                payForWp();
            }
            // The fragment closes as soon as either path starts. The web path's location callback
            // may run later, so it uses payInfo.activity rather than this fragment.
            finishSelf();
        });
    }


    private void payForWp() {
        String twpUrl = GlobalState.getInstance().getRealNameInfo();
        Logger.debug(TAG + "twpUrl=" + twpUrl);
        // A missing template only logs an error; no page is opened and the fragment still closes.
        if (TextUtils.isEmpty(twpUrl)) {
            Logger.error(TAG + "TwpUrl is null,please check the config");
            return;
        }

        String channelGroup = GlobalState.getInstance().getBindAccount();
        // An empty channel group triggers an asynchronous country lookup. A non-empty result is
        // cached through setBindAccount, so later payments skip the lookup. An empty result still
        // opens the page with an empty channel group and is not cached, so the next call looks it
        // up again.
        if (TextUtils.isEmpty(channelGroup)) {
            LocationUtil.requestLocation(PayAssistPlatform.payInfo.activity, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
                @Override
                public void onFinish(HashMap<String, String> map) {
                    String countryAbbrByNet = map.get("countryAbbr");
                    Logger.debug(TAG + "countryAbbrByNet = " + countryAbbrByNet);
                    if (TextUtils.isEmpty(countryAbbrByNet)) {
                        Logger.error(TAG + "getUserLocationInfo countryAbbr=null");
                        countryAbbrByNet = "";
                    } else {
                        GlobalState.getInstance().setBindAccount(countryAbbrByNet);
                    }

                    GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) PayAssistPlatform.payInfo.activity,
                            getWp(twpUrl, countryAbbrByNet), true);


                }
            });
        } else {
            GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) PayAssistPlatform.payInfo.activity,
                    getWp(twpUrl, channelGroup), true);
        }

    }

    /**
     * Fills the known query parameters of the configured pay page URL with the current values.
     */
    private String getWp(String twpUrl, String channelGroup) {
        // The template must split into exactly two parts on '?'; otherwise it is returned
        // untouched. For example, "a/b?uid=0&roleid=0" becomes "a/b?" + "uid=<user uid>&" +
        // "roleid=<order roleId>&", and the last '&' is then dropped.
        String[] twoParts = twpUrl.split("\\?");
        if (twoParts.length != 2) {
            Logger.error(TAG + "twpUrl is invalid=" + twpUrl);
            return twpUrl;
        }

        // Only the key names in the template matter. Every recognised key gets its value from
        // current state, whatever value the template held.
        String[] existingParams = twoParts[1].split("&");

        StringBuilder webUrl = new StringBuilder(twoParts[0] + "?");
        for (int i = 0; i < existingParams.length; i++) {
            // "uid=" and "uid" both split to a single element, which is enough because only index
            // 0 is read. "a=b=c" gives three elements and hits the warning below.
            String[] paramKeyValue = existingParams[i].split("=");
            webUrl.append(paramKeyValue[0]).append("=");
            if (paramKeyValue.length > 2) {
                Logger.warn(TAG + "invalid existingParams[" + i + "] =" + existingParams[i]);
                continue;
            }
            if ("appid".equals(paramKeyValue[0])) {
                // Recognised values are appended as they are; only headerData passes through
                // EncodeUtil.encode.
                webUrl.append(MetaDataUtil.getMetaData(PayAssistPlatform.payInfo.activity, "appId")).append("&");
            } else if ("uid".equals(paramKeyValue[0])) {
                // The uid and token come from GlobalState's user info, which setViews required to
                // be non-null when the screen opened.
                webUrl.append(GlobalState.getInstance().getUserInfo().getUid()).append("&");
            } else if ("roleid".equals(paramKeyValue[0])) {
                webUrl.append(PayAssistPlatform.payInfo.roleId).append("&");
            } else if ("serverid".equals(paramKeyValue[0])) {
                webUrl.append(PayAssistPlatform.payInfo.serverId).append("&");
            } else if ("productid".equals(paramKeyValue[0])) {
                webUrl.append(PayAssistPlatform.payInfo.productId).append("&");
            } else if ("appOrderId".equals(paramKeyValue[0])) {
                webUrl.append(PayAssistPlatform.payInfo.appOrderId).append("&");
            } else if ("local".equals(paramKeyValue[0])) {
                // The locale value is the activity's language passed through
                // LanguageUtil.getLanguage, applied twice as written.
                webUrl.append(LanguageUtil.getLanguage(LanguageUtil.getLanguage(PayAssistPlatform.payInfo.activity))).append("&");
            } else if ("channelGroup".equals(paramKeyValue[0])) {
                webUrl.append(channelGroup).append("&");
            } else if ("headerData".equals(paramKeyValue[0])) {
                webUrl.append(EncodeUtil.encode(Header.getHeaderJson())).append("&");
            } else if ("extraInfo".equals(paramKeyValue[0])) {
                if (!TextUtils.isEmpty(PayAssistPlatform.payInfo.extraInfo)) {
                    webUrl.append(PayAssistPlatform.payInfo.extraInfo).append("&");
                } else {
                    Logger.warn(TAG + "gameExtraInfo is empty");
                }
            } else if ("token".equals(paramKeyValue[0])) {
                webUrl.append(GlobalState.getInstance().getUserInfo().getToken()).append("&");
            } else {
                Logger.warn(TAG + "no handle param existingParams[" + i + "] invalid=" + existingParams[i]);
            }

        }
        // Drops the final character, which is the '&' appended after the last filled value.
        webUrl.deleteCharAt(webUrl.length() - 1);
        return webUrl.toString();
    }


    @Override
    protected void refreshViewForLanguageChanged(final Context context) {

    }
}
