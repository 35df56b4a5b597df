/*
 * Base for observers that show the server's error message to the user before reporting it. A null
 * reply reports error -1, and code 0 passes the body to onSuccess. For other codes, messageType
 * picks the display: TOAST shows a toast and reports at once, while ALERT shows a dialog and
 * reports only when its OK button is tapped. Missing text or an unknown type is logged and
 * reported as error -1.
 */
package com.wellevia.global.core.net.observer.base;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.observer.BaseObserver;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.utils.DialogUtil;

public abstract class UIObserver<T> extends BaseObserver<T> {

    public static final String TAG = "---UIObserver---   ";

    protected UIObserver(Context context) {
        super(context);
    }


    @Override
    public void onNext(final StandardBaseResult<T> result) {

        if (result == null) {
            onError(-1, "data from server is null");
        } else if (result.getCode() == 0) {
            onSuccess(result.getResult());
        } else {

            // Both message and messageType must be non-empty. Otherwise the error message passed
            // on is the messageType itself, which may be empty or null.
            if (TextUtils.isEmpty(result.getMessage()) || TextUtils.isEmpty(result.getMessageType())) {
                Logger.error(TAG + "message or messageType is null");
                onError(-1, result.getMessageType());
            } else {
                switch (result.getMessageType()) {
                    case "TOAST":
                        ToastUtil.show(String.valueOf(result.getMessage()));
                        onError(result.getCode(), result.getMessage());
                        break;
                    case "ALERT":
                        showAlertDialog(result);
                        break;
                    default:
                        Logger.error(TAG + "messageType not exist");
                        onError(-1, result.getMessageType());
                }
            }
        }
    }

    private void showAlertDialog(final StandardBaseResult<T> result) {
        if (mContext == null) {
            // Without a context no dialog can be built, so the error is reported right away with
            // code -1.
            onError(-1, "mContext is null, activity is running?");
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(String.valueOf(result.getMessage()))
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(mContext, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog cannot be cancelled, so tapping OK is the only way onError
                        // gets called for an ALERT reply.
                        onError(result.getCode(), result.getMessage());
                    }
                })
                .create();

        DialogUtil.show(alertDialog);
    }
}
