/*
 * Wires a content fragment into a lounge dialog when invoked with a controller's dispatcher scope.
 * It applies the optional argument, hooks up the dialog's page-finished, keyboard and page
 * listeners, records a ContentHolder for the dialog's content view, then attaches the fragment by
 * its tag name.
 */
package app.lounge

import app.lounge.ui.dialog.ContentFragment
import app.lounge.ui.dialog.ContentHolder
import app.lounge.ui.dialog.ControllerState
import app.lounge.ui.dialog.LoungeDialogView
import android.view.ViewGroup
import com.navercorp.nng.android.sdk.ui.WebViewFragment

private class AttachFragmentLambda internal constructor(
    private val dialog: LoungeDialogView,
    private val fragment: ContentFragment,
    private val argument: Any?
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The parameter must be a DispatcherScope; any other value throws ClassCastException.
        val scope = p1 as ControllerState.DispatcherScope
        fragment.apply {
            argument?.also {
                setArgument(it)
            }
            if (this is WebViewFragment) {
                setPageFinishedListener(dialog)
            }
            setKeyboardDetector(dialog.keyboardDetector())
            setPageListener(dialog.pageListener())
            getTagName()
            val view = dialog.contentView() as ViewGroup
            scope.contents.add(ContentHolder(scope, this, view))
            scope.attach(this.getTagName())
        }
    }
}
