/*
 * Drives LoungeDialog end to end under Robolectric with a local mock server. It covers the login
 * and join prompts, the profile and join requests, the lounge WebView pages, file choosing, popups
 * and fullscreen views. Each test starts a new server, clears the dialog's static state and builds
 * a plain Activity; openLounge is the shortcut to a shown lounge for a logged-in member.
 */
package app.lounge

import android.Manifest
import android.app.*
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.*
import android.view.*
import android.webkit.*
import app.core.context.ApplicationContextHolder
import app.lounge.ui.base.FullscreenWebView
import app.webview.client.BrowserChromeClient
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoungeDialogTest {
    private lateinit var activity: Activity
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = startLoungeServer()
        // These fields are static, so a lounge or user left over from an earlier test would change
        // what the next test sees.
        LoungeDialog.lounge = null
        LoungeDialog.currentUser = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // The access token is static as well and would otherwise leak into the next test's login
        // check.
        NaverLoginAdapter.accessToken = null
        server.shutdown()
    }

    private fun answer(status: Int, body: String) = server.enqueue(MockResponse().setResponseCode(status).setBody(body))
    /**
     * A 403 with code 1001 is the reply the lounge treats as "not a member".
     */
    private fun notMember() = answer(403, "{\"errorCode\":1001,\"errorMessage\":\"not a member\"}")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(which: Int) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // Button callbacks may post work to the main looper; idling runs that work before the test
        // goes on.
        idle()
    }

    private fun openLounge(uri: Uri? = null): WebViewFragment {
        NaverLoginAdapter.accessToken = "tok"
        // One reply for the profile read that decides membership; "{}" is enough to count as a
        // member.
        answer(200, "{}")
        LoungeDialog.actions.openLounge(activity, uri = uri)
        awaitMain { LoungeDialog.lounge != null }
        return LoungeDialog.lounge!!.state.current()!!.fragment as WebViewFragment
    }

    @Test
    fun initSetsWhatTheLoungeReadsAndRunOnUiThreadDropsWhileDisabled() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationContextHolder.getContext())
        val ran = mutableListOf<String>()
        LoungeDialog.enabled = false
        LoungeDialog.actions.runOnUiThread { ran += "disabled" }
        LoungeDialog.enabled = true
        // A call from another thread is posted rather than run, so it runs on the main thread only
        // once the looper is idled.
        Thread { LoungeDialog.actions.runOnUiThread { ran += Thread.currentThread().name } }.apply { start(); join() }
        assertTrue(ran.isEmpty())
        idle()
        assertEquals(listOf(Looper.getMainLooper().thread.name), ran)
    }

    @Test
    fun openLoungeAsksForLoginThenShowsAMemberTheLoungePageAndUndoesItOnDismiss() {
        // Hardware acceleration is cleared first so the test can see the lounge turn it on and
        // dismissal turn it off.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        LoungeDialog.actions.openLounge(activity)
        assertEquals("로그인 후 이용할 수 있습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(DialogInterface.BUTTON_NEGATIVE)
        // With no token the login prompt comes first, and declining it sends no request.
        assertEquals(0, server.requestCount)

        LoungeDialog.actions.openLounge(activity)
        // The token is set before the positive click, so the retried open finds the user logged
        // in.
        NaverLoginAdapter.accessToken = "tok"
        answer(200, "{}")
        click(DialogInterface.BUTTON_POSITIVE)
        awaitMain { LoungeDialog.lounge != null }
        val request = server.takeRequest()
        assertEquals("GET /nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/L1/me", "${request.method} ${request.path}")
        assertEquals("Bearer tok", request.getHeader("Authorization"))
        assertNotNull(LoungeDialog.currentUser)
        val lounge = LoungeDialog.lounge!!
        assertTrue(lounge.isShowing)
        val page = lounge.state.current()!!.fragment as WebViewFragment
        // With no uri, the lounge loads the SDK detail page from the web host, and the WebView is
        // the first child of the content view.
        assertEquals("https://localhost:${server.port}/sdkDetail", shadowOf(page.webView).lastLoadedUrl)
        assertSame(page.webView, (lounge.contentView() as ViewGroup).getChildAt(0))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED != 0)

        lounge.dismiss()
        idle()
        assertNull(LoungeDialog.lounge)
        // Dismissal also removes the lifecycle fragment that the lounge added to the activity.
        assertNull(activity.fragmentManager.findFragmentByTag("LIFECYCLE_FRAGMENT_TAG"))
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        // A uri that is passed in is loaded instead of the default page.
        assertEquals("https://localhost/feed", shadowOf(openLounge(Uri.parse("https://localhost/feed")).webView).lastLoadedUrl)
    }

    @Test
    fun aNonMemberIsAskedToJoinAndGetsTheLoungeOnlyOnceJoined() {
        NaverLoginAdapter.accessToken = "tok"
        val open = { LoungeDialog.actions.openLounge(activity, body = "Join us?") }
        // Both declining and cancelling are tried; each round needs its own 403 reply because
        // every open reads the profile again.
        for (leave in listOf({ click(DialogInterface.BUTTON_NEGATIVE) }, { ShadowAlertDialog.getLatestAlertDialog().cancel() })) {
            notMember()
            open()
            awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            leave()
        }
        // A failure other than non-membership shows its message as a toast, and no lounge opens.
        answer(500, "{\"errorCode\":1003,\"errorMessage\":\"restricted\"}")
        open()
        awaitMain { ShadowToast.getTextOfLatestToast() == "restricted" }
        assertNull(LoungeDialog.lounge)

        notMember()
        answer(200, "{}")
        open()
        awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val confirm = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("가입필수" to "Join us?", confirm.title to confirm.message)
        click(DialogInterface.BUTTON_POSITIVE)
        awaitMain { LoungeDialog.lounge != null }
        // Five requests so far: two profile reads from the loop, the restricted one, the 403 read
        // and then the join POST.
        val join = (1..5).map { server.takeRequest() }.last()
        assertEquals("POST /nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/L1/me", "${join.method} ${join.path}")
        assertEquals("Bearer tok", join.getHeader("Authorization"))
    }

    @Test
    fun aPageFileRequestIsAnsweredThroughTheLoungeFragment() {
        val page = openLounge()
        val chrome = shadowOf(page.webView).webChromeClient!!
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = null
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val chosen = mutableListOf<List<Uri>?>()
        // Records each delivered list, or null when nothing was chosen.
        val callback = ValueCallback<Array<Uri>> { chosen += it?.toList() }
        val files = listOf(Uri.parse("content://files/1"), Uri.parse("content://files/2"))
        val both = Intent().apply { clipData = ClipData.newRawUri("", files[0]).apply { addItem(ClipData.Item(files[1])) } }
        val shadow = shadowOf(activity)
        // The storage permission request is started as an activity for result, so answering it
        // means returning the permission-result extras for that intent.
        fun answerPermission(granted: Int) = shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(granted)))

        chrome.onShowFileChooser(page.webView, callback, params)
        // Denial shows the storage toast and answers the page with null, the first entry of
        // chosen.
        answerPermission(PackageManager.PERMISSION_DENIED)
        assertEquals(activity.getString(R.string.common_permission_webview_deny_storage), ShadowToast.getTextOfLatestToast())
        chrome.onShowFileChooser(page.webView, callback, params)
        answerPermission(PackageManager.PERMISSION_GRANTED)
        // After a grant, the chooser intent is started next, and its two ClipData items reach the
        // page as both uris.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, both)
        // With the permission already held, no request is started, so the next started activity is
        // the chooser itself; cancelling it gives null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        chrome.onShowFileChooser(page.webView, callback, params)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null, files, null), chosen)
    }

    @Test
    fun popupOpensInANewPageOfTheLoungeAndCloseWindowClosesIt() {
        val first = openLounge()
        val transport = first.webView.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper()), 1, transport)
        // The transport in the message is how the new window's WebView is handed back.
        BrowserChromeClient().onCreateWindow(first.webView, false, true, message)
        val popup = LoungeDialog.lounge!!.state.current()!!.fragment as WebViewFragment
        assertTrue(popup !== first)
        assertSame(popup.webView, transport.webView)

        BrowserChromeClient().onCloseWindow(popup.webView)
        idle()
        // The popup is a new WebViewFragment made current in the same lounge. Closing its window
        // is expected to leave no lounge open.
        assertNull(LoungeDialog.lounge)
    }

    @Test
    fun fullscreenViewShowsInADialogOrInTheFullscreenActivity() {
        openLounge()
        // The activity set here decides where a custom view goes: a plain activity gets a dialog,
        // and FullscreenWebView takes the view into its own window.
        val chrome = BrowserChromeClient().apply { this.activity = this@LoungeDialogTest.activity }
        var hidden = 0
        val callback = WebChromeClient.CustomViewCallback { hidden++ }
        val video = View(activity)
        chrome.onShowCustomView(video, callback)
        idle()
        assertTrue(LoungeDialog.shownDialog!!.isShowing)
        assertTrue(video.isAttachedToWindow)
        chrome.onHideCustomView()
        idle()
        assertNull(LoungeDialog.shownDialog)
        // Hiding dismisses the dialog and calls the page's callback exactly once.
        assertEquals(1, hidden)

        val fullscreen = Robolectric.buildActivity(FullscreenWebView::class.java).setup().get()
        chrome.activity = fullscreen
        val game = View(fullscreen)
        chrome.onShowCustomView(game, callback)
        // FullscreenWebView places the view straight in its decor view, and hiding detaches it
        // again.
        assertSame(fullscreen.window.decorView, game.rootView)
        chrome.onHideCustomView()
        assertNull(game.parent)
    }
}
