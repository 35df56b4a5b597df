/*
 * Does nothing when no activity is current. The callback goes through the controller, so it runs
 * only once the dialog's lifecycle has started, and not at all when no lounge controller exists.
 */
package app.lounge

import com.navercorp.nng.android.sdk.ui.WebViewFragment

/**
 * Shows the fragment in the lounge dialog, then runs callback once the fragment is attached.
 */
class UiBodyFunction(private val fragment: WebViewFragment, private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        val activity = LoungeDialog.currentActivity ?: return
        LoungeDialog.DialogHost.presenter.showDialog(activity, null) { fragment }
        LoungeDialog.lounge?.controller?.addDispatchTask { callback() }
    }
}
