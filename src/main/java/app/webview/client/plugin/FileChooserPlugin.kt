/*
 * Answers one WebView file request at a time, with the chosen URIs or null. handle keeps the
 * page's callback and params and marks this plugin pending in the companion. It then starts the
 * chooser, or first asks for storage read permission through the lounge's lifecycle fragment. The
 * fragment's results reach the companion's functions, which resume or answer the pending plugin.
 */
package app.webview.client.plugin

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import app.device.PermissionRequest
import app.device.ToastUtil
import app.device.observer.StoragePermission
import app.lounge.LoungeDialog

/**
 * Answers a page's file request: asks for storage permission, then lets the user choose files.
 * Both go through the lounge's hidden LifecycleFragment, which hands their results to the
 * companion's functions.
 */
class FileChooserPlugin(private val activity: Activity) {

    fun interface WebChooserHandler {
        fun handle(webView: WebView, callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams)
    }

    /**
     * Set by handle and cleared by answer, so each callback is answered at most once.
     */
    private var callback: ValueCallback<Array<Uri>>? = null
    private var params: WebChromeClient.FileChooserParams? = null

    /** The handler to set on BrowserChromeClient. */
    val handler = WebChooserHandler(::handle)

    private fun handle(webView: WebView, callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        // An earlier request that is still open is answered with null first, so replacing it
        // leaves no callback unanswered.
        pending?.answer(null)
        this.callback = callback
        this.params = params
        pending = this
        // With no fragment, nothing can be started, so the request is answered with null at once.
        val fragment = LoungeDialog.actions.findLifecycleFragment() ?: return answer(null)
        val permission = StoragePermission.STORAGE_READ
        if (permission.permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            choose(fragment)
        } else {
            PermissionRequest.Registry.requests.put(permission.requestCode, permission)
            // Below API 23 the permission is granted at install, so this is not reached there.
            fragment.requestPermissions(permission.permissions, permission.requestCode)
        }
    }

    /**
     * params is always set by handle before this runs.
     */
    private fun choose(fragment: Fragment) = fragment.startActivityForResult(params!!.createIntent(), CHOOSE_REQUEST_CODE)

    private fun answer(uris: Array<Uri>?) {
        callback?.onReceiveValue(uris)
        callback = null
        pending = null
    }

    companion object {
        const val CHOOSE_REQUEST_CODE = 104
        /**
         * Shared by all instances, so only the latest request is ever resumed.
         */
        private var pending: FileChooserPlugin? = null

        fun onRequestPermissionsResult(fragment: Fragment, requestCode: Int, grantResults: IntArray) {
            val request = PermissionRequest.Registry.requests.get(requestCode) ?: return
            PermissionRequest.Registry.requests.remove(requestCode)
            val plugin = pending ?: return
            // An empty result array counts as a refusal: the user sees a deny toast, then the
            // request is answered with null.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                plugin.choose(fragment)
            } else {
                ToastUtil.showToast(plugin.activity.getString(request.denyMessageId))
                plugin.answer(null)
            }
        }

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != CHOOSE_REQUEST_CODE) return
            val clip = data?.clipData
            pending?.answer(
                when {
                    resultCode != Activity.RESULT_OK || data == null -> null
                    // clipData carries a multiple selection, so three picked files give three
                    // URIs; otherwise the answer is the single data URI, or null.
                    clip != null -> Array(clip.itemCount) { clip.getItemAt(it).uri }
                    else -> data.data?.let { arrayOf(it) }
                }
            )
        }
    }
}
