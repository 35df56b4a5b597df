/*
 * Forwards WebView page events to an optional WebPageListener and routes string-based URL
 * overrides through a chain of WebServicePlugin objects. The chain starts with a PluginAdapter
 * built from the constructor's host, and the public vector lets more plugins be appended.
 * dispatchPlugins asks each plugin in turn whether it accepts the url and stops at the first that
 * reports it handled it. That result tells WebView whether to skip loading the url.
 */
package app.webview.client

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.device.SdkVersionChecker
import app.webview.client.plugin.PluginAdapter
import app.webview.client.plugin.WebServicePlugin
import java.util.Vector

class PluginWebViewClient constructor(parent:WebServicePlugin.Host): WebViewClient() {
    @JvmField
    var plugins = Vector<WebServicePlugin>()
    init {
        plugins.add(PluginAdapter(parent))
    }

    @JvmField
    var listener: WebPageListener?=null

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (listener != null) {
            SdkVersionChecker.isAtLeastLollipop()
            // Resource errors pass -1 as the code and false as the last argument.
            // onReceivedHttpError passes true.
            listener!!.onError(view!!, -1, false)
        }
        super.onReceivedError(view, request, error)
    }


    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        if (listener != null) {
            // On Lollipop or later the response's HTTP status code is forwarded, otherwise -1.
            listener!!.onError(view!!, if (SdkVersionChecker.isAtLeastLollipop()) errorResponse?.statusCode!! else -1, true)
        }
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        listener?.also {
            it.onUrlChanged(view!!,url)
        }
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        listener?.also {
            it.onPageFinished(view,url)
        }
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // The platform default of this overload calls the string overload with the request's url,
        // so plugins still see these navigations.
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        listener?.also {
            it.onUrlChanged(view,url)
        }
        return dispatchPlugins(view, StringBuffer(url))
    }


    fun dispatchPlugins(v:WebView?, url: StringBuffer):Boolean{
        var handled=false
        val urlString=url.toString()
        // Plugins are tried in insertion order. One that accepts but returns false lets later
        // plugins try. An empty list, or no plugin accepting, returns false, and WebView loads the
        // url itself.
        if(!plugins.isEmpty()){
            val iter=plugins.iterator()
            while(iter.hasNext()){
                val plugin=iter.next();
                if(plugin.accepts(urlString)){
                    handled=plugin.handle(v,urlString,null)
                    if(handled) break;
                }
            }
        }
        return handled
    }
}
