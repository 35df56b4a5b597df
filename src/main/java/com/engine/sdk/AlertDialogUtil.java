/*
 * Shows non-cancelable alert dialogs whose title and button labels are string resources looked up
 * by name, forwarding button taps to an AlertListener, and shows long toasts. Because
 * setCancelable(false) ignores back presses and taps outside, a dialog closes only through a
 * button. The context must be able to host a dialog window, such as an Activity.
 */
package com.engine.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class AlertDialogUtil {
    public static void showAlert(Context context, String msg, final AlertListener listener) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setCancelable(false);
        // Asks ResourceUtil for the text by name without the context, unlike showSingleAlert.
        adb.setTitle(ResourceUtil.getString("OPMAlertTitle"));
        adb.setPositiveButton(ResourceUtil.getString("OPMAlertOk"),
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int btnIndex) {
                        // The listener is only used on tap, so a null listener fails then rather
                        // than when the dialog is shown.
                        listener.onClickOKButton();
                    }
                }
        );
        adb.setNegativeButton(ResourceUtil.getString("OPMAlertCancel"),
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int btnIndex) {
                        listener.onClickCancleButton();
                    }
                }
        );
        adb.setMessage(msg);
        adb.show();
    }

    /**
     * Only an OK button is added, so onClickCancleButton is never called from this dialog.
     */
    public static void showSingleAlert(Context context, String msg, final AlertListener listener) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setCancelable(false);
        // Resolves the resource id by name against this context, then reads the string from its
        // resources.
        adb.setTitle(context.getResources().getString(ResourceUtil.getStringId(context,"OPMAlertTitle")));
        adb.setPositiveButton(context.getResources().getString(ResourceUtil.getStringId(context,"OPMAlertOk")),
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int btnIndex) {
                        listener.onClickOKButton();
                    }
                }
        );
        adb.setMessage(msg);
        adb.show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public interface AlertListener {
        void onClickOKButton();

        void onClickCancleButton();

    }
}
