/*
 * Shows a lounge page in one web view, built with the fragment and returned by every createView.
 * The constructor turns on JavaScript and pop-up windows. It sets a plugin client that reports
 * page events to the last listener given, and a chrome client that holds the activity and a
 * file-chooser handler.
 */
package com.navercorp.nng.android.sdk.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.lounge.ui.dialog.ContentFragment
import app.webview.client.BrowserChromeClient
import app.webview.client.PluginWebViewClient
import app.webview.client.WebPageListener
import app.webview.client.plugin.FileChooserPlugin
import app.webview.client.plugin.WebServicePlugin

/**
 * A lounge web page: a web view with the lounge's clients, loading the URL given as argument.
 */
class WebViewFragment(private val activity: Activity) : ContentFragment(), WebServicePlugin.Host {
    val webView = WebView(activity)
    private val client = PluginWebViewClient(this)

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // With multiple windows on, window.open calls go to the chrome client's onCreateWindow
        // instead of replacing this page.
        webView.settings.setSupportMultipleWindows(true)
        webView.webViewClient = client
        webView.webChromeClient = BrowserChromeClient().also {
            it.activity = activity
            it.fileChooserHandler = FileChooserPlugin(activity).handler
        }
    }

    fun setPageFinishedListener(listener: WebPageListener) {
        client.listener = listener
    }

    override fun setPageListener(listener: WebPageListener) {
        client.listener = listener
    }

    /**
     * Only a String argument is loaded; with any other argument, or none, the blank web view is
     * still returned.
     */
    override fun createView(container: ViewGroup): View {
        (argument as? String)?.let { webView.loadUrl(it) }
        return webView
    }

    /**
     * False only when no app can handle the URL; any other exception from startActivity reaches
     * the caller.
     */
    override fun openExternal(url: String) = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
