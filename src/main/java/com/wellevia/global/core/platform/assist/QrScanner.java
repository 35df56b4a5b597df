/*
 * Starts a camera scan and forwards the decoded text to the callback's onSuccess, or calls cancel
 * when the scan is cancelled.
 */
package com.wellevia.global.core.platform.assist;

import android.app.Activity;

import com.wellevia.global.core.IGlobalSdkAPICallback;

import device.camera.QrCamera;

/** Scans a QR code with the device camera. */
public class QrScanner {

    public static void scan(Activity activity, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        QrCamera.scan(activity, new QrCamera.Listener() {
            @Override
            public void onScanned(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onCancelled() {
                callback.cancel();
            }
        });
    }
}
