/*
 * Chains the lounge's calls through the main thread. The profile request's success stores the user
 * and opens the dialog. Its not-member failure becomes the join prompt, whose confirm also opens
 * the dialog. Both paths end in showLounge, which reads the open request this task holds.
 */
package app.lounge

import a.b.a.a.b.m0.api.service.LoungeMemberApi
import a.b.a.a.b.m0.api.service.WebViewApi
import a.b.a.a.b.m0.error.ErrorCode
import a.b.a.a.b.m0.error.ErrorHandler
import app.api.ApiClientHolder.ApiClient
import app.api.request.RequestOptions
import app.core.context.ApplicationContextHolder
import app.lounge.auth.login.LoginType
import app.lounge.network.ResponseListener
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import com.navercorp.nng.android.sdk.ui.WebViewFragment

/**
 * The login callback of openLounge: once signed in, it asks whether the user is a member of the
 * lounge. A member gets the lounge dialog, on the lounge page or on the uri when one is given; a
 * non-member is asked to join first, with openLounge's body as the text.
 */
class LoungeJoinTask(private val open: LoungeDialog.LoungeActions.OpenLoungeLambda) : (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        // A sign-in that did not succeed makes no request and shows nothing.
        if (!loggedIn) return
        // The NNG token goes into a Bearer header; with a null token the request is sent without
        // one.
        ApiClient.create().service(LoungeMemberApi, RequestOptions.DEFAULT)
            .getMyProfile(LoungeSdk.loungeId)
            .token(ApplicationContextHolder.loginTypeResolver().resolve(LoginType.NNG).token)
            .enqueue(object : ResponseListener() {
                override fun onResponse(response: Any?) {
                    // The profile is stored on LoungeDialog before the lounge is opened.
                    LoungeDialog.currentUser = response as SimpleUser
                    showLounge()
                }
            }, NotMemberErrorCallback())
    }

    private fun showLounge() {
        // A given uri wins. Otherwise getSdkDetail is used only for its url, which the WebViewCall
        // adapter reads from the request without sending it.
        val url = open.uri?.toString()
            ?: ApiClient.create().service(WebViewApi, RequestOptions.DEFAULT).getSdkDetail().url
        LoungeDialog.DialogHost.presenter.showDialog(open.activity, url) { WebViewFragment(open.activity) }
    }

    private inner class NotMemberErrorCallback : ErrorHandler() {
        override fun showErrorToast(statusCode: Int, errorCode: Int, errorMessage: String) {
            // errorCode 1001, as in the run's first 403 reply, shows the join prompt; confirming
            // opens the lounge and declining does nothing. Any other code gets the default
            // handling.
            if (errorCode == ErrorCode.NOT_LOUNGE_MEMBER.code) {
                LoungeDialog.actions.confirmJoin(open.body, { showLounge() }, {})
            } else {
                super.showErrorToast(statusCode, errorCode, errorMessage)
            }
        }
    }
}
