/*
 * Mirrors the host activity's lifecycle into a LifecycleRegistry that the lounge dialog's
 * observers watch. Observers in the list are registered in onCreate, and each callback then
 * forwards its event. Observers added to the list after onCreate are never registered. Permission
 * and activity results go straight to FileChooserPlugin.
 */
package app.lounge.ui.dialog

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import app.webview.client.plugin.FileChooserPlugin
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A hidden fragment whose lifecycle, that of the activity, drives the lounge dialog's. The lounge
 * page's file chooser asks for permission and starts the chooser through it, so it hands those
 * results to FileChooserPlugin.
 */
class LifecycleFragment : Fragment() {
    /**
     * owner is initialised first but reads registry only when getLifecycle is called, so registry
     * can be built with owner as its argument.
     */
    val owner: LifecycleOwner = object : LifecycleOwner {
        override fun getLifecycle(): Lifecycle = registry
    }
    private val registry = LifecycleRegistry(owner)
    val observers = mutableListOf<LifecycleObserver>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before ON_CREATE so they receive that event.
        observers.forEach { registry.addObserver(it) }
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        // Events going up are sent after super.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        // Events going down are sent before super, so observers see the stop before the fragment
        // itself does.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // super is not called; this fragment, the requestCode and the grantResults go on to the
        // plugin.
        FileChooserPlugin.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result reaching this fragment goes to the plugin, whatever the
        // requestCode.
        FileChooserPlugin.onActivityResult(requestCode, resultCode, data)
    }
}
