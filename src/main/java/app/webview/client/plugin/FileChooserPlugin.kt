package app.webview.client.plugin

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.device.PermissionRequest
import app.device.ToastUtil
import app.device.observer.StoragePermission

/**
 * Answers a page's file request: asks for storage permission, then lets the user choose files.
 * The activity hands its permission and activity results to the companion's functions.
 */
class FileChooserPlugin(private val activity: Activity) {

    fun interface WebChooserHandler {
        fun handle(webView: WebView, callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams)
    }

    private var callback: ValueCallback<Array<Uri>>? = null
    private var params: WebChromeClient.FileChooserParams? = null

    /** The handler to set on BrowserChromeClient. */
    val handler = WebChooserHandler(::handle)

    private fun handle(webView: WebView, callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        pending?.answer(null)
        this.callback = callback
        this.params = params
        pending = this
        val permission = StoragePermission.STORAGE_READ
        if (permission.permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            choose()
        } else {
            PermissionRequest.Registry.requests.put(permission.requestCode, permission)
            ActivityCompat.requestPermissions(activity, permission.permissions, permission.requestCode)
        }
    }

    private fun choose() = activity.startActivityForResult(params!!.createIntent(), CHOOSE_REQUEST_CODE)

    private fun answer(uris: Array<Uri>?) {
        callback?.onReceiveValue(uris)
        callback = null
        pending = null
    }

    companion object {
        const val CHOOSE_REQUEST_CODE = 104
        private var pending: FileChooserPlugin? = null

        @JvmStatic
        fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
            val request = PermissionRequest.Registry.requests.get(requestCode) ?: return
            PermissionRequest.Registry.requests.remove(requestCode)
            val plugin = pending ?: return
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                plugin.choose()
            } else {
                ToastUtil.showToast(plugin.activity.getString(request.denyMessageId))
                plugin.answer(null)
            }
        }

        @JvmStatic
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != CHOOSE_REQUEST_CODE) return
            val clip = data?.clipData
            pending?.answer(
                when {
                    resultCode != Activity.RESULT_OK || data == null -> null
                    clip != null -> Array(clip.itemCount) { clip.getItemAt(it).uri }
                    else -> data.data?.let { arrayOf(it) }
                }
            )
        }
    }
}
