package app.lounge

import a.b.a.a.b.m0.api.service.WebViewApi
import app.api.ApiClientHolder.ApiClient
import app.api.request.RequestOptions
import com.navercorp.nng.android.sdk.ui.WebViewFragment

/**
 * The login callback of openLounge: once signed in, it opens the lounge dialog on the lounge
 * page, or on the uri when one is given.
 */
class LoungeJoinTask(private val open: LoungeDialog.LoungeActions.OpenLoungeLambda) : (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        if (!loggedIn) return
        val url = open.uri?.toString()
            ?: ApiClient.create().service(WebViewApi, RequestOptions.DEFAULT).getSdkDetail().url
        LoungeDialog.DialogHost.presenter.showDialog(open.activity, url) { WebViewFragment(open.activity) }
    }
}
