/*
 * Shows a QR scan failure message with a rescan button. For a logged-in user, rescan starts
 * QrScanner and checks any scanned code with NetRequests.checkQrExist. If the code exists,
 * FragmentQrLoginConfirm opens with the code under KEY_QR_RESULT; otherwise this retry screen is
 * shown again. The message comes from the arguments under KEY_QR_ERROR, with a default string as
 * fallback. goBack runs right after the scan starts, so the network callback may find the activity
 * finishing or destroyed. In that case it starts ActivityLogin with an intent instead of switching
 * fragments.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.platform.assist.QrScanner;
import com.wellevia.global.core.net.NetRequests;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.state.GlobalState;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentQrRetryScan extends BaseLanguageFragment {

    public static final String TAG = "--FragmentQrRetryScan--";

    /**
     * Bundle key carrying the failure text that setViews shows.
     */
    public static final String KEY_QR_ERROR = "qr_scan_error";

    @ViewMapping(str_ID = "global_qr_error_title", type = "id")
    TextView mTitle;
    @ViewMapping(str_ID = "global_qr_error_hint_text", type = "id")
    TextView mHintContent;
    @ViewMapping(str_ID = "global_qr_rescan_btn", type = "id")
    TextView mRescan;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window pixel format translucent once the fragment is created.
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();


        setViews();

        // Title and button texts are set by resource name after setViews has wired the views.
        staticResUpdate(mTitle, "global_lib_qr_code_scan_failed");
        staticResUpdate(mRescan, "global_lib_qr_code_rescan");
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_retry";
    }

    private void setViews() {
        String tipStr = null;
        if (null != getArguments()) {
            tipStr = getArguments().getString(KEY_QR_ERROR);
        }
        // Missing arguments and an empty message both fall back to the default "code does not
        // exist" tip.
        if (TextUtils.isEmpty(tipStr)) {
            tipStr = ResourceUtil.getString(mActivity, "global_lib_qr_code_no_exist_tip");
        }
        mHintContent.setText(tipStr);

        mRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReScan();
            }
        });
    }


    private void onClickReScan() {
        UserInfo userInfo = GlobalState.getInstance().getUserInfo();
        // With no logged-in user no scan starts, but goBack below still runs.
        if (userInfo != null) {
            QrScanner.scan(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                @Override
                public void onSuccess(String qrCode) {
                    if (!TextUtils.isEmpty(qrCode)) {
                        requestQrExist(qrCode);
                    } else {
                        Logger.error(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void onFail(int code, String errMsg) {
                    Logger.error(TAG + code + errMsg);
                }

                @Override
                public void cancel() {
                    // IGNORE
                }
            });
        }
        // This runs at once, before any scan result arrives, so the callbacks below may run after
        // this screen or its activity is gone.
        goBack();
    }


    private void requestQrExist(final String qrCode) {
        NetRequests.checkQrExist(mActivity, qrCode, new UIObserver<GuestCodeExist>(mActivity) {
            @Override
            protected String setTag() {
                return mActivity.toString();
            }

            @Override
            protected void onError(final int code, final String errorMsg) {
                Logger.error(TAG + "requestQrExist onError : " + errorMsg);
                if (code == -1) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected void onSuccess(final GuestCodeExist data) {
                Logger.debug(TAG + "requestQrExist success : " + data.toString());
                Bundle bundle = getPreviousBundle();
                // Only an exist value of exactly 1 counts as a valid code; any other value leads
                // to the retry screen.
                if (data.getExist() == 1) {
                    bundle.putString(FragmentQrLoginConfirm.KEY_QR_RESULT, qrCode);
                    // When the activity is finishing or destroyed, a new ActivityLogin is started
                    // to host the next fragment with the same bundle.
                    if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                        Logger.debug(TAG + "scanCodeLogin success : " + 1);
                        Intent intent = ActivityLogin.getIntent(mActivity, FragmentQrLoginConfirm.class, bundle);
                        mActivity.startActivity(intent);
                    } else {
                        switchFragment(FragmentQrLoginConfirm.class, bundle);
                    }
                } else {
                    bundle.putString(KEY_QR_ERROR, ResourceUtil.getString(mActivity, "global_lib_qr_code_no_exist_tip"));
                    // In the live-activity branch the retry screen gets null arguments, so
                    // setViews falls back to the same default tip that was put in the bundle here.
                    if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                        Logger.debug(TAG + "scanCodeLogin success : " + 0);
                        Intent intent = ActivityLogin.getIntent(mActivity, FragmentQrRetryScan.class, bundle);
                        mActivity.startActivity(intent);
                    } else {
                        // 保持当前界面
                        switchFragment(FragmentQrRetryScan.class, null);
                    }
                }
            }
        });
    }


    @Override
    protected void refreshViewForLanguageChanged(final Context context) {

    }
}
