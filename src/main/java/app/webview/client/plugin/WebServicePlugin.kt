/*
 * The contract for URL handlers: accepts says whether a URL belongs to the plugin, and handle acts
 * on it and reports whether the web view should skip loading it.
 */
package app.webview.client.plugin

import android.content.Intent
import android.webkit.WebView

/**
 * Takes over URLs that a web view should not load itself.
 */
interface WebServicePlugin {
    fun accepts(url: String): Boolean

    /**
     * @return true when the URL was handled, so the web view does not load it
     */
    fun handle(view: WebView?, url: String, data: Intent?): Boolean

    /**
     * The owner of the web view, which can open a URL outside it.
     */
    interface Host {
        fun openExternal(url: String): Boolean
    }
}
