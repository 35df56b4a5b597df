/*
 * A Dialog whose content view is one FrameLayout, which also serves as its keyboard-detection
 * view, and which logs the web page events it receives as a WebPageListener. When it is registered
 * as a lifecycle observer, an ON_START event tells the controller to run its pending tasks, and
 * every other event is ignored.
 */
package app.lounge.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.core.util.log.DebugLogger
import app.webview.client.WebPageListener

/**
 * The lounge dialog: a full-window container whose contents its controller attaches once the
 * owner's lifecycle has started. It hears the pages of its web contents.
 */
class LoungeDialogView(activity: Activity, owner: LifecycleOwner, themeResId: Int) :
    Dialog(activity, themeResId), LifecycleEventObserver, WebPageListener {
    private val logger = DebugLogger.getLogger("LoungeDialogView")
    private val container = FrameLayout(activity)
    /**
     * Built from the owner's lifecycle; state is only another name for this same object.
     */
    val controller = ControllerState(owner.lifecycle)
    val state get() = controller

    init {
        setContentView(container)
    }

    fun contentView(): View = container

    fun keyboardDetector(): View = container

    fun pageListener(): WebPageListener = this

    fun close() = dismiss()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_START is acted on, and every ON_START calls runPendingTasks again.
        if (event == Lifecycle.Event.ON_START) controller.runPendingTasks()
    }

    override fun onUrlChanged(view: WebView, url: String?) {
        DebugLogger.log("lounge page: $url")
    }

    override fun onPageFinished(view: WebView, url: String) {
        DebugLogger.log("lounge page finished: $url")
    }

    override fun onError(view: WebView, errorCode: Int, isHttpError: Boolean) {
        // Logs the web view's current URL, since this callback is given no URL of its own.
        logger.error("lounge page error $errorCode (http: $isHttpError): ${view.url}", null)
    }
}
