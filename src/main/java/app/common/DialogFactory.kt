/*
 * Builds and shows the SDK's dialogs: a two-button alert built from string resources and
 * listeners, and a fullscreen dialog that puts a view inside a
 * BrowserChromeClient.TouchBlockingFrame. Every method returns its dialog already showing.
 */
package app.common

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import app.webview.client.BrowserChromeClient

object DialogFactory {

    /**
     * Forwards every argument unchanged to the first show overload.
     */
    fun showAlertDialog(
        context: Context, title: String?, message: String,
        positiveResId: Int, positiveListener: DialogInterface.OnClickListener,
        negativeResId: Int, negativeListener: DialogInterface.OnClickListener,
        cancelListener: DialogInterface.OnCancelListener?,
        dismissListener: DialogInterface.OnDismissListener?,
        cancelable: Boolean
    ): AlertDialog = show(
        context, title, message, positiveResId, positiveListener, negativeResId, negativeListener,
        cancelListener, dismissListener, cancelable
    )

    /**
     * Button labels are string resource ids, so both must name existing strings. A null title
     * leaves the dialog untitled, and cancelable false stops the back key from cancelling it.
     * show() creates and displays the dialog in one step.
     */
    fun show(
        context: Context, title: String?, message: String,
        positiveResId: Int, positiveListener: DialogInterface.OnClickListener,
        negativeResId: Int, negativeListener: DialogInterface.OnClickListener,
        cancelListener: DialogInterface.OnCancelListener?,
        dismissListener: DialogInterface.OnDismissListener?,
        cancelable: Boolean
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveResId, positiveListener)
        .setNegativeButton(negativeResId, negativeListener)
        .setOnCancelListener(cancelListener)
        .setOnDismissListener(dismissListener)
        .setCancelable(cancelable)
        .show()

    /**
     * Shows view over the whole screen; onHidden runs when the dialog goes away.
     */
    fun show(context: Context, view: View?, onHidden: Runnable): Dialog =
        Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            val frame = BrowserChromeClient.TouchBlockingFrame(context)
            // With a null view the frame stays empty but is still set as the content.
            view?.let { frame.addView(it, BrowserChromeClient.fullScreenParams) }
            setContentView(frame)
            // Cancelling also dismisses, so onHidden runs however the dialog goes away.
            setOnDismissListener { onHidden.run() }
            // Shown only after the content and the listener are in place.
            show()
        }
}
