package store.billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service (a store is not rebuilt). Every purchase answers
 * unpaid, unless a test's own call to setPaid has set a paid answer for the next purchase.
 */
public class StoreBilling {

    public interface PurchaseListener {
        void onPaid(String orderId);

        void onUnpaid(int code, String message);
    }

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void purchase(Activity activity, String productId, String orderId, PurchaseListener listener) {
        boolean answer = paid;
        paid = false;
        if (answer) {
            listener.onPaid(orderId);
        } else {
            listener.onUnpaid(-1, "purchase of " + productId + " not paid");
        }
    }
}
