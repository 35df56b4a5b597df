/*
 * Puts the lounge's setup into statics the rest of the lounge reads: the application context, the
 * id, each given host and a main-looper handler, then enables the dialog. loungeId is lateinit, so
 * reading it before init throws.
 */
package app.lounge

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.core.context.ApplicationContextHolder
import app.lounge.network.ApiPlatform

/**
 * The game calls init once, before opening the lounge.
 */
object LoungeSdk {
    lateinit var loungeId: String

    fun init(context: Context, loungeId: String, hosts: Map<ApiPlatform, String>) {
        ApplicationContextHolder.context = context.applicationContext
        this.loungeId = loungeId
        // Only platforms in the map change; a later init with another map leaves earlier hosts in
        // place.
        hosts.forEach { (platform, host) -> platform.host = host }
        LoungeDialog.uiHandler = Handler(Looper.getMainLooper())
        LoungeDialog.enabled = true
    }
}
