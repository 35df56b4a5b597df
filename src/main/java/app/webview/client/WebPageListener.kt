/*
 * The contract that PluginWebViewClient calls on page events; a changed URL may be null, but a
 * finished page's URL may not.
 */
package app.webview.client

/**
 * Hears a web view's page events from PluginWebViewClient. errorCode is the HTTP status for HTTP
 * errors, -1 otherwise.
 */
interface WebPageListener {
    fun onUrlChanged(view: android.webkit.WebView, url: String?)
    fun onPageFinished(view: android.webkit.WebView, url: String)
    fun onError(view: android.webkit.WebView, errorCode: Int, isHttpError: Boolean)
}
