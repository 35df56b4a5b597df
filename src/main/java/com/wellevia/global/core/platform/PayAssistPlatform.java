/*
 * Starts a store purchase for an order and routes the outcome to GlobalState's pay callback, which
 * is skipped if null. PayParams and the static payInfo carry an order's fields between screens.
 * pay takes the same fields as separate arguments and passes only productId and appOrderId to
 * StoreBilling.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.state.GlobalState;

import store.billing.StoreBilling;

/** Local payment through the app store; the outcome goes to the game's pay callback. */
public class PayAssistPlatform {

    /** The order that the pay choice screen confirms; set by its caller before it opens. */
    public static PayParams payInfo;

    public static class PayParams {
        public Context activity;
        public String productId;
        public String appOrderId;
        public String roleId;
        public String serverId;
        public String price;
        public String extraInfo;
        public String currency;
        public String notifyUrl;
    }

    public static void pay(Context activity, String productId, String appOrderId, String roleId, String serverId,
                           String price, String extraInfo, String currency, String notifyUrl) {
        // activity must be an Activity, or the cast throws. roleId, serverId, price, extraInfo,
        // currency and notifyUrl are not used here.
        StoreBilling.purchase((Activity) activity, productId, appOrderId, new StoreBilling.PurchaseListener() {
            @Override
            public void onPaid(String orderId) {
                // Fetched when the result arrives, so a callback set after pay started still
                // receives it.
                IGlobalSdkAPICallback.IPayCallback callback = GlobalState.getInstance().getPayCallback();
                if (callback != null) {
                    callback.onPaySuccess(orderId);
                }
            }

            @Override
            public void onUnpaid(int code, String message) {
                IGlobalSdkAPICallback.IPayCallback callback = GlobalState.getInstance().getPayCallback();
                if (callback != null) {
                    callback.onPayFail(code, message);
                }
            }
        });
    }
}
