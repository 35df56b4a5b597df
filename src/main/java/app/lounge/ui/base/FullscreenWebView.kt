/*
 * onCreate builds the page and a CustomViewHolder on the same container. It then registers this
 * activity as LoungeDialog's current activity and the holder as its observer. The holder is held
 * through a WeakReference, so that reference does not keep it alive after the activity.
 */
package app.lounge.ui.base

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import app.lounge.LoungeDialog
import app.lounge.ui.dialog.CustomViewHolder
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import java.lang.ref.WeakReference

/**
 * A lounge web page over the whole screen (the intent's data URL); a page's fullscreen view is
 * shown in it through its CustomViewHolder.
 */
open class FullscreenWebView : Activity() {
    private lateinit var customViewHolder: CustomViewHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        val page = WebViewFragment(this)
        // Without a data URL the page gets no argument.
        intent.dataString?.let { page.setArgument(it) }
        container.addView(page.createView(container))
        // Built on the page's own container, so a fullscreen view is added over the page.
        customViewHolder = CustomViewHolder(container)
        LoungeDialog.currentActivity = this
        LoungeDialog.observerRef = WeakReference(customViewHolder)
    }
}
