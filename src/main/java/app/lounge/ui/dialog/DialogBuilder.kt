/*
 * Fields are set before build. build only creates the dialog, so the caller has to show it, and
 * fields left null are passed on as null.
 */
package app.lounge.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * A one-button message dialog.
 */
class DialogBuilder(val context: Context) {
    var message: String? = null
    var positiveText: String? = null
    var positiveListener: DialogInterface.OnClickListener? = null

    fun build(): AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(positiveText, positiveListener)
        .create()
}
