/*
 * Claims every URL that is not http or https, such as a tel: link, and returns whatever the host's
 * openExternal returns; the web view and intent go unused.
 */
package app.webview.client.plugin

import android.content.Intent
import android.webkit.URLUtil
import android.webkit.WebView

/**
 * Hands the host the URLs that are not http(s), such as app links, to open outside the web view.
 */
class PluginAdapter(private val host: WebServicePlugin.Host) : WebServicePlugin {
    override fun accepts(url: String) = !URLUtil.isNetworkUrl(url)

    override fun handle(view: WebView?, url: String, data: Intent?) = host.openExternal(url)
}
