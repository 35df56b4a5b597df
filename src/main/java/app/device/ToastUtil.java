/*
 * Shows toasts through the context from ApplicationContextHolder, and the one-argument form uses
 * the short duration.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.core.context.ApplicationContextHolder;

public final class ToastUtil {

    public static final ToastUtil INSTANCE = new ToastUtil();

    static {
        new Handler(Looper.getMainLooper());
    }

    public static void showToast(String message, int duration) {
        // When the holder returns null, nothing is shown and the caller gets no error.
        final Context context = ApplicationContextHolder.getContext();
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }
}
