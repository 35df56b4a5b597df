/*
 * Holds at most one fullscreen frame: showing a view first removes any previous frame, and hiding
 * when none is shown does nothing.
 */
package app.lounge.ui.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.webview.client.BrowserChromeClient

/**
 * Shows a page's fullscreen view over the container of a FullscreenWebView.
 */
class CustomViewHolder(private val container: ViewGroup) {
    private var frame: ViewGroup? = null

    fun showCustomView(context: Activity, view: View?) {
        hideCustomView()
        frame = BrowserChromeClient.TouchBlockingFrame(context).also { frame ->
            view?.let { frame.addView(it, BrowserChromeClient.fullScreenParams) }
            // Added last, so it lies above the page in the container.
            container.addView(frame, BrowserChromeClient.fullScreenParams)
        }
    }

    fun hideCustomView() {
        frame?.let {
            it.removeAllViews()
            container.removeView(it)
        }
        frame = null
    }
}
