package device.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the device camera's QR scan (a device is not rebuilt). It hands back the text that
 * a test gave it, on the main thread after the scan was started, as a closing scan screen would;
 * with no text the scan is cancelled.
 */
public class QrCamera {

    public interface Listener {
        void onScanned(String text);

        void onCancelled();
    }

    private static String nextText;

    public static void setNextScan(String text) {
        nextText = text;
    }

    public static void scan(Activity activity, Listener listener) {
        String text = nextText;
        nextText = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (text == null) {
                listener.onCancelled();
            } else {
                listener.onScanned(text);
            }
        });
    }
}
