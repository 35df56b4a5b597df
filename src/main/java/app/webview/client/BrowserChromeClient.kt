/*
 * Turns WebView chrome events into app dialogs and views. JavaScript alert, confirm, prompt and
 * beforeunload calls each open a dialog whose button, cancel and dismiss listeners settle the
 * pending JsResult. When no live Activity is available, the result is cancelled right away so the
 * page's script is not left waiting. New-window and fullscreen requests go through the shared
 * LoungeDialog state (currentActivity, lounge, observerRef, shownDialog), and file-chooser
 * requests go to the injected handler. The activity field must be set before onShowCustomView
 * runs.
 */
package app.webview.client

import app.common.DialogFactory
import app.lounge.LoungeDialog
import app.lounge.UiBodyFunction
import app.lounge.ui.base.BaseDialog
import app.lounge.ui.base.FullscreenWebView
import app.lounge.ui.dialog.DialogBuilder
import app.webview.client.plugin.FileChooserPlugin
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import java.net.MalformedURLException
import java.net.URL

/**
 * {@link BrowserChromeClient} javascript alert, confirm, prompt, unload 처리 api
 *
 */
class BrowserChromeClient : WebChromeClient() {

    /**
     * custom view 를 띄울 [Activity]
     */
    @JvmField
    var activity: Activity? = null

    /**
     * file chooser 처리 handler
     */
    @JvmField
    var fileChooserHandler: FileChooserPlugin.WebChooserHandler? = null

    /**
     * [WebView] 새 창 띄우는 처리.
     *
     * @param view         [WebView]
     * @param isDialog     dialog 여부
     * @param isUserGesture user gesture 여부
     * @param resultMsg    [Message] msg
     * @return 항상 true
     */

    override fun onCreateWindow(
            view: WebView?, isDialog: Boolean,
            isUserGesture: Boolean, resultMsg: Message?
    ): Boolean {
        // The new window is built only when the lounge has a current activity. Otherwise nothing
        // is created, but true is still returned.
        val currentActivity = LoungeDialog.currentActivity
        if (currentActivity != null) {
            // Runs after the fragment's UI body. If the lounge's current dialog is a
            // WebViewFragment, its webView is placed in the WebViewTransport and the message is
            // sent, which lets WebView load the new window into that view. If the current fragment
            // is another type, resultMsg is never sent.
            val callback = fun() {
                val current: BaseDialog? = LoungeDialog.lounge?.state?.current()?.fragment
                if (current is WebViewFragment) {
                    (resultMsg!!.obj as WebView.WebViewTransport).webView = current.webView
                    resultMsg.sendToTarget()
                }
            }
            val fragment = WebViewFragment(currentActivity)
            LoungeDialog.currentActivity = currentActivity
            // Typed as () -> Unit so the same body can be posted to uiHandler or invoked directly
            // below.
            val body: () -> Unit = UiBodyFunction(fragment, callback)
            // UI 스레드가 아니면 uiHandler 로 넘겨서 실행
            if (LoungeDialog.enabled) {
                // Fragment UI must be built on the main thread, so calls from other threads are
                // posted to uiHandler. When enabled is false the body never runs.
                if (Thread.currentThread() != Looper.getMainLooper().thread) {
                    LoungeDialog.uiHandler.post(body)
                } else {
                    body()
                }
            }
        }
        return true
    }

    /**
     * [WebView] 창 닫기 처리.
     *
     * @param view [WebView]
     */
    override fun onCloseWindow(view: WebView?) {
        super.onCloseWindow(view)
        // After the default handling, the whole lounge is closed, not just the window that asked.
        // A null lounge makes this a no-op.
        LoungeDialog.lounge?.close()
    }

    /**
     * 전체 화면 [View]를 띄우는 메서드
     *
     * @param fullScreenView 전체 화면 [View]
     */
    override fun onShowCustomView(
        fullScreenView: View?,
        callback: WebChromeClient.CustomViewCallback?
    ) {
        // Throws if activity was never assigned. The dialog route below needs it as the host
        // context.
        val context: Activity = activity!!
        // Lets closing the fullscreen dialog report back through the platform callback that the
        // custom view was hidden. A null callback is skipped.
        val callback2 = fun() {
            callback?.onCustomViewHidden()
        }
        // Chooses between two routes. A FullscreenWebView activity shows the view through the
        // observer in observerRef, which is skipped if the reference is null or cleared. Any other
        // activity gets a dialog, but only while the lounge exists and initialized is false.
        if (LoungeDialog.currentActivity is FullscreenWebView) {
            LoungeDialog.observerRef?.get()?.apply {
                showCustomView(context, fullScreenView)
            }
        } else {
            if (!LoungeDialog.initialized && LoungeDialog.lounge != null) {
                // Stored so onHideCustomView can dismiss the same dialog later.
                LoungeDialog.shownDialog = DialogFactory.show(context, fullScreenView, Runnable(callback2))
            }
        }
    }

    /**
     * 전체 화면 [View]를 해제하는 메서드
     */
    override fun onHideCustomView() {
        // Uses the same branch test as onShowCustomView, so the view is removed by the route that
        // showed it.
        if (LoungeDialog.currentActivity is FullscreenWebView) {
            LoungeDialog.observerRef?.get()?.apply {
                hideCustomView()
            }
        } else {
            if (!LoungeDialog.initialized && LoungeDialog.lounge != null) {
                LoungeDialog.shownDialog?.also {
                    it.dismiss()
                    // Clearing the field means a second hide call finds nothing to dismiss.
                    LoungeDialog.shownDialog = null
                }
            }
        }
    }

    /**
     * 타이틀 읽어오는 처리
     *
     * @param view Title 읽어오는 [WebView]
     * @param title 읽어온 Title
     */
    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
    }

    /**
     * Javascript Alert dialog
     *
     * @param view   WebView
     * @param url    url
     * @param message message
     * @param result result
     * @return boolean
     */

    override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
    ): Boolean {
        val activity = LoungeDialog.currentActivity
        // A null activity makes the comparison with false fail, as does a finishing one, so the
        // alert is cancelled instead of shown.
        if (activity?.isFinishing == false) {
            val buttonTextResId: Int = R.string.common_dialog_ok
            // A null input makes the listener call plain confirm() rather than the prompt form.
            val confirmClickListener = ConfirmClickListener(result, null);
            val cancelClickListener = CancelClickListener(result);

            // run returns the dialog from build(), and also then configures and shows it.
            DialogBuilder(activity).run {
                this.message = message
                this.positiveText = context.resources.getString(buttonTextResId)
                this.positiveListener = confirmClickListener
                build()
            }.also {
                // Back press cancels the dialog and settles the result through
                // cancelClickListener. Touches outside do not close it.
                it.setCancelable(true)
                it.setCanceledOnTouchOutside(false)
                it.setOnCancelListener(cancelClickListener)
                it.show()
            }
        } else {
            result.cancel()
        }
        return true
    }

    /**
     * Javascript Confirm dialog
     *
     * @param view WebView
     * @param url url
     * @param message message
     * @param result result
     * @return boolean
     */

    override fun onJsConfirm(

            view: WebView,
            url: String,
            message: String,
            result: JsResult
    ): Boolean {
        val activity = LoungeDialog.currentActivity

        if (activity?.isFinishing == false) {
            val positiveResId: Int = R.string.common_dialog_ok
            val negativeResId: Int = R.string.common_dialog_cancel
            val confirmClickListener = ConfirmClickListener(result, null)
            val cancelClickListener = CancelClickListener(result)

            // cancelClickListener fills two listener slots and DismissCancelListener is attached
            // as well, so the result is settled however the dialog closes.
            DialogFactory.show(
                    activity,
                    null,
                    message,
                    positiveResId,
                    confirmClickListener,
                    negativeResId,
                    cancelClickListener,
                    cancelClickListener,
                    DismissCancelListener(result),
                    false)
        } else {
            result.cancel()
        }
        return true
    }

    /**
     * Javascript Prompt dialog
     *
     * @param webView     WebView
     * @param url         url
     * @param message     message
     * @param defaultValue default value
     * @param result      result
     * @return boolean
     */
    override fun onJsPrompt(
            webView: WebView,
            url: String,
            message: String,
            defaultValue: String,
            result: JsPromptResult
    ): Boolean {
        // Falls back to default handling when the WebView's Chrome major version is below 40 or
        // cannot be read from the user agent.
        if (!isModernChrome(webView)) {
            return super.onJsPrompt(webView, url, message, defaultValue, result)
        }
        val context = webView.context
        // Unlike the alert and confirm paths, this one uses the WebView's own context. The smart
        // cast after the is check lets isFinishing be read.
        if (context != null && context is Activity && !context.isFinishing) {
            val title: String = resolveTitle(context, url)
            val positiveResId: Int = R.string.common_dialog_ok
            val negativeResId: Int = R.string.common_dialog_cancel
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setOnCancelListener(CancelClickListener(result))

            val inflater= LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.common_dialog_js_prompt, null)
            // The layout must hold an EditText with id value and a TextView with id message, or
            // these casts throw.
            val promptEditText = view.findViewById<View>(R.id.value) as EditText
            promptEditText.setText(defaultValue)
            // Passing the EditText makes the confirm path return its current text to the page as
            // the prompt's answer.
            builder.setPositiveButton(positiveResId, ConfirmClickListener(result, promptEditText))
            (view.findViewById<View>(R.id.message) as TextView).text = message
            builder.setView(view)
            builder.setNegativeButton(negativeResId, CancelClickListener(result))
            builder.setOnDismissListener(DismissCancelListener(result))
            builder.show()
        } else {
            result.cancel()
        }
        return true
    }

    /**
     * Javascript BeforeUnload dialog
     *
     * @param view WebView
     * @param url url
     * @param message message
     * @param result result
     * @return boolean
     */
    override fun onJsBeforeUnload(
            view: WebView,
            url: String,
            message: String, result: JsResult
    ): Boolean {
        val context = view.context
        // Without a live Activity no dialog can be shown, so the result is cancelled at once.
        if (context == null || context !is Activity || context.isFinishing) {
            result.cancel()
            return true
        }
        // message 없다면 기본 메세지 보여주자.
        var alertMessage = message
        // Pages may pass an empty message, so a string resource supplies the default text.
        if (alertMessage.isEmpty()) {
            alertMessage = context.getString(R.string.common_js_dialog_before_unload)
        }
        val title = context.getString(R.string.common_js_dialog_before_unload_title)
        val positiveResId: Int = R.string.common_js_dialog_before_unload_positive_button
        val negativeResId: Int = R.string.common_js_dialog_before_unload_negative_button
        val confirmClickListener = ConfirmClickListener(result, null)
        val cancelClickListener = CancelClickListener(result)
        DialogFactory.show(
                context,
                title,
                alertMessage,
                positiveResId,
                confirmClickListener,
                negativeResId,
                cancelClickListener,
                cancelClickListener,
                DismissCancelListener(result),
                false
        )
        return true
    }

    /**
     * File chooser
     *
     * @param webView    WebView
     * @param filePathCallback file path callback
     * @param fileChooserParams file chooser params
     * @return boolean
     */
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        // With no handler, the platform default applies, which returns false, so WebView shows no
        // chooser.
        if (fileChooserHandler == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
        if (fileChooserHandler != null) {
            fileChooserHandler!!.handle(webView, filePathCallback, fileChooserParams)
        }
        // Returning true commits to calling filePathCallback, which the handler is then
        // responsible for.
        return true
    }

    /**
     * Prompt dialog title
     *
     * @return data url 이면 기본 title, 아니면 url 의 protocol://host title (url 이 잘못되면 url 그대로)
     */
    fun resolveTitle(context: Context, url: String): String {
        // Starts as the raw url, which is kept when URL cannot parse it. For example, a string
        // with no scheme stays unchanged.
        var title: String = url
        if (URLUtil.isDataUrl(url)) {
            title = context.getString(R.string.common_js_title_default)
        } else {
            try {
                val parsedUrl = URL(url)
                title = context.getString(R.string.common_js_title, parsedUrl.protocol + "://" + parsedUrl.host)
            } catch (e: MalformedURLException) {
                // silent ignore
            }
        }
        return title
    }

    /**
     * Is Modern Chrome (Chrome 40 이상)
     *
     * @return boolean
     */
    fun isModernChrome(webView: WebView): Boolean {
        // Reads the major version between "Chrome/" and the next dot. For example,
        // "Chrome/39.0.2171.93" gives 39, which is below 40, so the result is false.
        // "Chrome/120.0" gives true.
        val userAgentString = webView.settings.userAgentString
        val markerMatcher = "Chrome/"
        val markerMatcherIndex = userAgentString.indexOf(markerMatcher)
        // indexOf returns -1 when the marker is absent. Because of the > 0 test, a marker at index
        // 0 is also treated as absent.
        if (markerMatcherIndex > 0) {
            val matchStartIndex = markerMatcherIndex + markerMatcher.length
            val matchEndIndex = userAgentString.indexOf(".", matchStartIndex)
            if (matchEndIndex > 0) {
                val versionMarker = userAgentString.substring(matchStartIndex, matchEndIndex)
                try {
                    // Surrounding whitespace is trimmed first. Non-numeric text throws and yields
                    // false.
                    val version = versionMarker.trim { it <= ' ' }.toInt()
                    return version >= 40
                } catch (e: Exception) {
                    return false
                }
            }
        }
        return false
    }

    /**
     * 터치를 모두 소비하는 전체 화면용 frame
     */
    class TouchBlockingFrame(ctx: Context) : FrameLayout(ctx) {

        init {
            // Fills the frame with an opaque resource color so content behind it is hidden.
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.NNG_BK))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            // Returning true consumes every touch, so views beneath the frame receive none.
            return true
        }

    }

    /**
     * Cancels the result whether reached by a button click or a back-press cancel, so one instance
     * can fill both listener roles.
     */
    class CancelClickListener(@JvmField var result: JsResult) : DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            result.cancel()
        }

        override fun onCancel(dialog: DialogInterface) {
            result.cancel()
        }

    }

    class ConfirmClickListener (@JvmField val result: JsResult, @JvmField val input: EditText?) :
        DialogInterface.OnClickListener {

        /**
         * A non-null input is assumed to come with a JsPromptResult, as in onJsPrompt. The cast
         * throws for a plain JsResult.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (input == null) {
                result.confirm()
            } else {
                (result as JsPromptResult).confirm(input.text.toString())
            }

        }

    }

    /**
     * Cancels the result on every dismissal, whatever caused it.
     */
    class DismissCancelListener(@JvmField val result: JsResult) :
        DialogInterface.OnDismissListener {

        override fun onDismiss(dialog: DialogInterface?) {
            result.cancel()
        }

    }

    companion object {
        @JvmField
        val fullScreenParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }

}
