/*
 * Holds what a content needs before its view is made: an argument and a view used to detect the
 * keyboard. getTagName is the simple class name plus hashCode in hex, so two instances of one
 * class get different tags only when their hash codes differ.
 */
package app.lounge.ui.dialog

import android.view.View
import app.lounge.ui.base.BaseDialog
import app.webview.client.WebPageListener

/**
 * A content of the lounge dialog, known to its dispatcher by its tag name.
 */
abstract class ContentFragment : BaseDialog() {
    @JvmField
    protected var argument: Any? = null
    @JvmField
    protected var keyboardDetector: View? = null

    fun setArgument(argument: Any) {
        this.argument = argument
    }

    fun setKeyboardDetector(detector: View) {
        keyboardDetector = detector
    }

    abstract fun setPageListener(listener: WebPageListener)

    /**
     * For example "WebViewFragment@1b6d3586"; attach looks contents up by this text.
     */
    fun getTagName(): String = javaClass.simpleName + "@" + Integer.toHexString(hashCode())
}
