/*
 * Process-wide singleton holding at most one lounge dialog and the flows that open it.
 * DialogHost's presenter creates a LoungeDialogView on demand and ties its lifecycle to a hidden
 * LifecycleFragment added under a fixed tag. It then gives the controller a task that builds a
 * content fragment, wires the dialog's listeners into it and attaches it. The dismiss listener
 * undoes that setup and clears lounge, so the next request builds a fresh dialog. LoungeActions
 * runs UI work only while enabled, checks Naver login before opening the lounge, and confirms
 * before calling the join API, all using currentActivity.
 */
package app.lounge

import android.annotation.SuppressLint
import app.common.DialogFactory
import app.api.ApiClientHolder.ApiClient
import app.api.request.RequestOptions
import app.core.context.ApplicationContextHolder
import app.lounge.auth.login.LoginType
import app.device.ToastUtil
import app.lounge.network.NetworkRequest
import app.lounge.network.ResponseListener
import a.b.a.a.b.m0.api.service.LoungeMemberApi
import a.b.a.a.b.m0.error.ErrorHandler
import app.lounge.ui.dialog.ContentFragment
import app.lounge.ui.dialog.ContentHolder
import app.lounge.ui.dialog.CustomViewHolder
import app.lounge.ui.dialog.DispatchTask
import app.lounge.ui.dialog.LifecycleFragment
import app.lounge.ui.dialog.LoungeDialogView
import android.app.Activity
import android.app.Dialog
import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.NNGCallbackListener
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object LoungeDialog {

    /**
     * Must be assigned before runOnUiThread is called off the main thread while enabled, or
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var uiHandler: Handler
    var initialized = false
    /**
     * While false, runOnUiThread drops every body it receives, so openLounge only records the
     * activity and does nothing else.
     */
    var enabled = false
    /**
     * Read by requireLogin, confirmJoin and findLifecycleFragment and set by openLounge; while it
     * is null, the first two do nothing and the lookup returns null.
     */
    var currentActivity: Activity? = null

    var currentUser: SimpleUser? = null
    var callbackListener: NNGCallbackListener? = null
    var observerRef: WeakReference<CustomViewHolder>? = null

    /**
     * The single live dialog: both show methods create it when it is null, and the dismiss
     * listener resets it to null.
     */
    var lounge: LoungeDialogView? = null
    var shownDialog: Dialog? = null

    /**
     * Shared instance through which openLounge and OpenLoungeLambda reach runOnUiThread and
     * requireLogin.
     */
    val actions = LoungeActions()

    object DialogHost {
        // Assigned from the activity in createDialog; reading it before any dialog has been
        // created throws.
        lateinit var fragmentManager: FragmentManager
        lateinit var dismissListener: DialogInterface.OnDismissListener
        val presenter = DialogPresenter()

        class DialogPresenter {

            // Reuses the stored dialog or creates one. It then hands the controller a dispatch
            // task that builds the fragment from body, applies a non-null argument, wires the
            // listeners, records a ContentHolder for the content view and attaches the fragment by
            // tag.
            fun showDialog(
                context: Activity,
                argument: Any?,
                body: (dialog: Dialog) -> ContentFragment
            ) {
                if (lounge == null) {
                    lounge = createDialog(context)
                }
                lounge?.let { dialog ->
                    dialog.controller.addDispatchTask scope@{
                        body(dialog).apply {
                            argument?.also {
                                setArgument(it)
                            }
                            if (this is WebViewFragment) {
                                setPageFinishedListener(dialog)
                            }
                            setKeyboardDetector(dialog.keyboardDetector())
                            setPageListener(dialog.pageListener())

                            getTagName()
                            val contentView = dialog.contentView() as ViewGroup
                            this@scope.contents.add(ContentHolder(this@scope, this, contentView))
                            this@scope.attach(getTagName())
                        }
                    }
                    // Calls made while the dialog is already visible only add content, and a
                    // dialog without a window is not shown.
                    if (!dialog.isShowing) {
                        if (dialog.window != null) {
                            dialog.show()
                        }
                    }
                }
            }

            /**
             * Lifecycle 이 standby 상태에서 다이얼로그 표시가 필요한 경우 사용
             */
            fun showWhenStarted(
                context: Activity,
                argument: Any?,
                body: (dialog: Dialog) -> ContentFragment
            ) {
                if (lounge == null) {
                    lounge = createDialog(context)
                }

                lounge?.let { dialog ->
                    val controller = dialog.controller
                    // Unlike showDialog, the task is built here rather than added to the
                    // controller, so this method decides whether to run it now or defer it.
                    val task = DispatchTask(controller) scope@{
                        body(dialog).apply {
                            argument?.also {
                                setArgument(it)
                            }
                            if (this is WebViewFragment) {
                                setPageFinishedListener(dialog)
                            }
                            setKeyboardDetector(dialog.keyboardDetector())
                            setPageListener(dialog.pageListener())
                            // prepare() runs after the listeners are set and before the
                            // ContentHolder is added; showDialog never calls it.
                            dialog.controller.prepare()

                            getTagName()
                            val contentView = dialog.contentView() as ViewGroup
                            this@scope.contents.add(ContentHolder(this@scope, this, contentView))
                            this@scope.attach(getTagName())
                        }
                    }
                    // STARTED 이상이면 바로 실행, 아니면 대기열에 보관
                    if (controller.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        task.run()
                    } else {
                        // For example, if the controller's lifecycle is only CREATED,
                        // isAtLeast(STARTED) is false and the task is pushed onto pendingTasks
                        // instead of running; this method does not run it later.
                        controller.pendingTasks.push(task)
                    }

                    if (!dialog.isShowing) {
                        if (dialog.window != null) {
                            dialog.show()
                        }
                    }
                }
            }

            // Builds the dialog for an activity together with the hidden lifecycle fragment that
            // drives it, and installs a dismiss listener that reverses this setup.
            fun createDialog(activity: Activity): LoungeDialogView {
                // dialog 에서 접근을 위한 멤버 설정
                setFragmentManager(activity.fragmentManager)

                // 하드웨어 가속이 꺼져 있으면 켜고, dismiss 시 원래대로 되돌림
                val wasHardwareAccelerated = (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0
                if (!wasHardwareAccelerated) {
                    activity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    )
                }

                val lifecycleFragment = LifecycleFragment()

                val loungeDialog = LoungeDialogView(
                    activity,
                    lifecycleFragment.owner,
                    R.style.Theme_NNG_Android_Translucent
                )

                // dialog 와 lifecycle fragment 가 초기화되면
                // fragment 의 라이프사이클을 dialog 에 연결
                lifecycleFragment.observers.add(loungeDialog)

                // lifecycle fragment 를 다이얼로그의 lifecycle 을 지배하는 owner 로 주입
                getFragmentManager()
                    .beginTransaction()
                    .add(lifecycleFragment, "LIFECYCLE_FRAGMENT_TAG")
                    .hide(lifecycleFragment)
                    .commitAllowingStateLoss()

                // On dismiss, this clears the content view and removes the tagged
                // LifecycleFragment with a commit that tolerates state loss. It restores hardware
                // acceleration only if this call turned it on, and finally nulls lounge so the
                // next show builds a new dialog.
                DialogHost.dismissListener = DialogInterface.OnDismissListener {
                    (lounge?.contentView() as ViewGroup).removeAllViews()
                    lounge?.controller

                    getFragmentManager()
                        .findFragmentByTag("LIFECYCLE_FRAGMENT_TAG")?.also {
                            // The is-check on lounge acts as a null check, and lounge is cleared
                            // only afterwards, at the end of this listener.
                            if (it is LifecycleFragment && lounge is LoungeDialogView) {
                                getFragmentManager()
                                    .beginTransaction()
                                    .remove(it)
                                    .commitAllowingStateLoss()
                            }
                        }
                    // wasHardwareAccelerated and activity are captured from the createDialog call
                    // that made this listener, so the flag is cleared only on the window this
                    // dialog changed.
                    if (!wasHardwareAccelerated) {
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
                    }
                    lounge = null
                }
                loungeDialog.setOnDismissListener(DialogHost.dismissListener)
                return loungeDialog
            }

            fun getFragmentManager(): FragmentManager {
                return fragmentManager
            }

            fun setFragmentManager(fragmentManager: FragmentManager) {
                DialogHost.fragmentManager = fragmentManager
            }
        }
    }

    /**
     * Holds no state of its own; everything it reads, such as enabled, uiHandler and
     * currentActivity, lives in the enclosing LoungeDialog object.
     */
    class LoungeActions {

        /**
         * Uses the same tag that createDialog gives the hidden fragment, so it finds that fragment
         * only while a dialog from the current activity's fragment manager is set up.
         */
        fun findLifecycleFragment(): Fragment? {
            return when (currentActivity?.fragmentManager) {
                null -> null
                else -> currentActivity?.fragmentManager!!.findFragmentByTag("LIFECYCLE_FRAGMENT_TAG")
            }
        }

        /**
         * UI 스레드에서 실행
         */
        fun runOnUiThread(body: () -> Unit) {
            // Every body is dropped while enabled is false, including the one posted by
            // openLounge.
            if (!enabled) {
                return
            }
            // On the main thread the body runs synchronously; from any other thread it is wrapped
            // in FunctionRunnable and posted to uiHandler, so it runs later.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                body()
            } else {
                uiHandler.post(FunctionRunnable(body))
            }
        }

        /**
         * 로그인되어 있으면 callback(true) 실행, 아니면 로그인 안내 다이얼로그 표시
         */
        fun requireLogin(context: Context, callback: (Boolean) -> Unit) {
            // The login check and the alert use currentActivity rather than context, and with no
            // current activity the callback is never called. context only goes to the retry and
            // cancel listeners.
            currentActivity?.let { act ->
                if (!NaverLoginAdapter.isLogin(act)) {
                    DialogFactory.showAlertDialog(
                        act,
                        null, "로그인 후 이용할 수 있습니다.",
                        com.navercorp.nng.android.sdk.R.string.navergame_lounge_confirm,
                        LoginRetryClickListener(context, callback),
                        com.navercorp.nng.android.sdk.R.string.navergame_lounge_cancel,
                        CancelClickListener(context, callback),
                        null,
                        null,
                        true
                    )
                } else {
                    callback(true)
                }
            }
        }

        /**
         * 재로그인 클릭 핸들러
         */
        private class LoginRetryClickListener internal constructor(
            private val context: Context,
            private val callback: (Boolean) -> Unit
        ) :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The result of runWithLogin is forwarded to the caller's callback unchanged.
                NaverLoginAdapter.runWithLogin(context) { callback(it) }
            }
        }

        /**
         * 취소 클릭 핸들러
         */
        private class CancelClickListener internal constructor(
            context: Context,
            private val callback: (Boolean) -> Unit
        ) :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Declining the prompt reports false to the same callback that requireLogin calls
                // with true when the user is already logged in.
                callback(false)
            }
        }

        /**
         * Shows a join prompt on currentActivity, and does nothing when there is none. The join
         * button calls the join API and passes the resulting lounge to callback, while the cancel
         * button and cancelling the dialog both call cancel.
         */
        fun confirmJoin(content: String, callback: (SimpleLounge) -> Unit, cancel: () -> Unit) {
            currentActivity?.let { activity ->
                val title: String? = "가입필수"
                DialogFactory.showAlertDialog(
                    activity,
                    title,
                    content,
                    com.navercorp.nng.android.sdk.R.string.navergame_lounge_join,
                    JoinClickListener(title, content, callback, cancel),
                    com.navercorp.nng.android.sdk.R.string.navergame_lounge_cancel,
                    CancelRunnerClickListener(title, content, callback, cancel),
                    CancelListener(title, content, callback, cancel),
                    null,
                    true
                )
            }
        }

        private class JoinClickListener internal constructor(
            title: String?,
            content: String,
            val callback: (SimpleLounge) -> Unit,
            cancel: () -> Unit
        ) :
            DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                val loginTypeResolver = ApplicationContextHolder.loginTypeResolver()
                // When the ordinal of LoginType.NNG is neither 0 nor 1, this builds a JOIN request
                // that carries the NNG token from the login type resolver. Otherwise request is
                // null and the safe call below sends nothing.
                val request: NetworkRequest<SimpleLounge>? = when (LoginType.NNG.ordinal) {
                    0, 1 -> null
                    else -> ApiClient.create()
                        .request(LoungeMemberApi.JOIN, RequestOptions.DEFAULT)
                        .token(loginTypeResolver.resolve(LoginType.NNG).token)
                }
                request?.enqueue(object : ResponseListener() {
                    override fun onResponse(response: Any?) {
                        // On success the response is cast to SimpleLounge, and the login process
                        // runs again before callback receives the lounge.
                        val lounge = response as SimpleLounge
                        NaverLoginAdapter.reexecuteLoginProcess { callback(lounge) }
                    }
                }, JoinErrorCallback())
            }

            private class JoinErrorCallback(): ErrorHandler() {
                /**
                 * Keeps the base handler's behaviour and then also shows the server's error
                 * message as a toast.
                 */
                override fun showErrorToast(
                    statusCode: Int,
                    errorCode: Int,
                    errorMessage: String
                ) {
                    super.showErrorToast(statusCode, errorCode, errorMessage)
                    ToastUtil.showToast(errorMessage)
                }
            }
        }

        // 취소 콜백 실행
        private class CancelRunnerClickListener internal constructor(
            title: String?,
            content: String,
            callback: (SimpleLounge) -> Unit,
            val cancel: () -> Unit
        ) :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                cancel()
            }
        }

        private class CancelListener internal constructor(
            title: String?,
            content: String,
            callback: (SimpleLounge) -> Unit,
            val cancel: () -> Unit
        ) :
            DialogInterface.OnCancelListener {
            /**
             * Runs when the dialog is cancelled without a button tap, so leaving the prompt that
             * way reaches cancel just as the cancel button does.
             */
            override fun onCancel(dialog: DialogInterface?) {
                cancel()
            }
        }

        /**
         * Stores the activity as currentActivity before anything else, because requireLogin reads
         * it later on the UI thread. The login result then goes to LoungeJoinTask. requestCode,
         * title, body and uri default to 0, empty strings and null, and are carried along in
         * OpenLoungeLambda.
         */
        fun openLounge(
            activity: Activity, requestCode: Int = 0,
            title: String = "", body: String = "", uri: Uri? = null
        ) {
            currentActivity = activity

            app.lounge.LoungeDialog.actions.runOnUiThread(
                OpenLoungeLambda(
                    activity,
                    requestCode,
                    title,
                    body,
                    uri
                )
            )
        }

        /**
         * Passes itself to LoungeJoinTask, which gives that task access to the activity, request
         * code, title, body and uri captured here.
         */
        class OpenLoungeLambda internal constructor(
            val activity: Activity,
            val requestCode: Int,
            val title: String,
            val body: String,
            val uri: Uri?
        ) : () -> Unit {
            override fun invoke() {
                app.lounge.LoungeDialog.actions.requireLogin(
                    activity,
                    LoungeJoinTask(this)
                )
            }
        }
    }
}
