/*
 * Tests BrowserChromeClient's JavaScript dialogs and its Chrome-version and title helpers. It also
 * tests how PluginWebViewClient routes URLs to the host or to plugins and passes page events to a
 * listener. Dialogs are driven by clicking buttons on the latest AlertDialog, and results are
 * collected so that both confirmation and cancellation can be checked.
 */
package app.webview.client

import android.app.*
import android.content.*
import android.os.Looper
import android.webkit.*
import android.widget.EditText
import app.lounge.LoungeDialog
import app.webview.client.plugin.WebServicePlugin
import com.navercorp.nng.android.sdk.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class BrowserChromeClientTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val webView = WebView(activity)
    private val chrome = BrowserChromeClient()
    private val answers = mutableListOf<String>()
    private val results = mutableListOf<JsResult>()
    // Only a confirm reaches this receiver, which records the prompt text or "ok" when there is
    // none; cancels are read back through the shadow.
    private fun result() = JsPromptResult { answers += (it as JsPromptResult).stringResult ?: "ok" }.also { results += it }
    private fun cancelled() = results.map { shadowOf(it).wasCancelled() }

    private fun click(which: Int) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun jsDialogsAnswerTheirResults() {
        // Dialogs are shown on LoungeDialog.currentActivity.
        LoungeDialog.currentActivity = activity
        chrome.onJsAlert(webView, "https://localhost/", "hi", result())
        assertEquals("hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(DialogInterface.BUTTON_POSITIVE)
        chrome.onJsConfirm(webView, "https://localhost/", "sure?", result())
        click(DialogInterface.BUTTON_NEGATIVE)
        webView.settings.userAgentString = "Mozilla/5.0 Chrome/96.0.1 Mobile"
        chrome.onJsPrompt(webView, "https://localhost/p", "name?", "def", result())
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        val value = prompt.findViewById<EditText>(R.id.value)!!
        assertEquals("def", value.text.toString())
        value.setText("bob")
        click(DialogInterface.BUTTON_POSITIVE)
        chrome.onJsBeforeUnload(webView, "https://localhost/", "", result())
        // An empty beforeunload message is replaced by a standard warning.
        assertEquals("Changes you made may not be saved.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("ok", "bob", "ok"), answers)
        // The declined confirm is cancelled rather than answered, so answers holds three entries
        // for four dialogs.
        assertTrue(cancelled()[1])

        results.clear()
        activity.finish()
        chrome.onJsAlert(webView, "https://localhost/", "late", result())
        chrome.onJsBeforeUnload(webView, "https://localhost/", "", result())
        LoungeDialog.currentActivity = null
        chrome.onJsConfirm(webView, "https://localhost/", "gone", result())
        // With the activity finished, or with no current activity, every dialog request is
        // cancelled and none is answered.
        assertEquals(listOf(true, true, true), cancelled())
        assertEquals(3, answers.size)
    }

    @Test
    fun chromeVersionAndPromptTitle() {
        val check = { agent: String -> webView.settings.userAgentString = agent; chrome.isModernChrome(webView) }
        // Version 40 or higher passes. Version 39, a non-numeric version and an agent that begins
        // with "Chrome/" all fail.
        assertEquals(listOf(true, false, false, false), listOf("X Chrome/40.0", "X Chrome/39.0", "X Chrome/x.1", "Chrome/96.0").map(check))
        assertEquals("This page says", chrome.resolveTitle(activity, "data:text/html,hi"))
        // An http URL becomes its scheme and host, without port or path, followed by "says";
        // unparseable text comes back as it is.
        assertEquals("https://localhost says", chrome.resolveTitle(activity, "https://localhost:8/a"))
        assertEquals("not a url", chrome.resolveTitle(activity, "not a url"))
    }

    @Test
    fun pluginsAreAskedInOrderAndPageEventsReachTheListener() {
        val opened = mutableListOf<String>()
        val client = PluginWebViewClient(object : WebServicePlugin.Host {
            override fun openExternal(url: String) = opened.add("host $url")
        })
        client.plugins.add(object : WebServicePlugin {
            override fun accepts(url: String) = true
            override fun handle(view: WebView?, url: String, data: Intent?) = opened.add("plugin $url")
        })
        client.listener = object : WebPageListener {
            override fun onUrlChanged(view: WebView, url: String?) { opened += "url $url" }
            override fun onPageFinished(view: WebView, url: String) { opened += "finished $url" }
            override fun onError(view: WebView, errorCode: Int, isHttpError: Boolean) { opened += "error $errorCode $isHttpError" }
        }
        // The plugin accepts every URL, yet the market: URL goes to the host before any plugin is
        // asked.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://app"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://localhost/a"))
        client.onPageStarted(webView, "https://localhost/b", null)
        client.onPageFinished(webView, "https://localhost/b")
        client.onReceivedHttpError(webView, null, WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null))
        // Every load reports a URL change first; an HTTP error reports its status code with
        // isHttpError true.
        assertEquals(listOf("url market://app", "host market://app", "url https://localhost/a", "plugin https://localhost/a",
            "url https://localhost/b", "finished https://localhost/b", "error 404 true"), opened)
    }
}
