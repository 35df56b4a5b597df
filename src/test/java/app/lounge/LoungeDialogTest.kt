package app.lounge

import android.app.*
import android.content.DialogInterface
import android.net.Uri
import android.os.*
import android.view.*
import android.webkit.*
import app.core.context.ApplicationContextHolder
import app.lounge.network.ApiPlatform
import app.lounge.ui.base.FullscreenWebView
import app.webview.client.BrowserChromeClient
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LoungeDialogTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        LoungeSdk.init(RuntimeEnvironment.getApplication(), "L1", mapOf(ApiPlatform.NNG_WEB to "localhost:1"))
        LoungeDialog.lounge = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        NaverLoginAdapter.accessToken = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(which: Int) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        idle()
    }

    private fun openLounge(uri: Uri? = null): WebViewFragment {
        NaverLoginAdapter.accessToken = "tok"
        LoungeDialog.actions.openLounge(activity, uri = uri)
        idle()
        return LoungeDialog.lounge!!.state.current()!!.fragment as WebViewFragment
    }

    @Test
    fun initSetsWhatTheLoungeReadsAndRunOnUiThreadDropsWhileDisabled() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationContextHolder.getContext())
        val ran = mutableListOf<String>()
        LoungeDialog.enabled = false
        LoungeDialog.actions.runOnUiThread { ran += "disabled" }
        LoungeDialog.enabled = true
        Thread { LoungeDialog.actions.runOnUiThread { ran += Thread.currentThread().name } }.apply { start(); join() }
        assertTrue(ran.isEmpty())
        idle()
        assertEquals(listOf(Looper.getMainLooper().thread.name), ran)
    }

    @Test
    fun openLoungeAsksForLoginThenShowsTheLoungePageAndUndoesItOnDismiss() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        LoungeDialog.actions.openLounge(activity)
        assertEquals("로그인 후 이용할 수 있습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(DialogInterface.BUTTON_NEGATIVE)
        assertNull(LoungeDialog.lounge)

        LoungeDialog.actions.openLounge(activity)
        NaverLoginAdapter.accessToken = "tok"
        click(DialogInterface.BUTTON_POSITIVE)
        val lounge = LoungeDialog.lounge!!
        assertTrue(lounge.isShowing)
        val page = lounge.state.current()!!.fragment as WebViewFragment
        assertEquals("https://localhost:1/sdkDetail", shadowOf(page.webView).lastLoadedUrl)
        assertSame(page.webView, (lounge.contentView() as ViewGroup).getChildAt(0))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED != 0)

        lounge.dismiss()
        idle()
        assertNull(LoungeDialog.lounge)
        assertNull(activity.fragmentManager.findFragmentByTag("LIFECYCLE_FRAGMENT_TAG"))
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        assertEquals("https://localhost/feed", shadowOf(openLounge(Uri.parse("https://localhost/feed")).webView).lastLoadedUrl)
    }

    @Test
    fun joinSendsTheJoinRequestWithTokenAndCancelCallsCancel() {
        val server = startLoungeServer()
        server.enqueue(MockResponse().setBody("{}"))
        NaverLoginAdapter.accessToken = "tok"
        LoungeDialog.currentActivity = activity
        val joined = mutableListOf<Any>()
        LoungeDialog.actions.confirmJoin("join?", { joined += it }, { joined += "cancel" })
        assertEquals("가입필수", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        click(DialogInterface.BUTTON_POSITIVE)
        awaitMain { joined.isNotEmpty() }
        assertTrue(joined.single() is SimpleLounge)
        val request = server.takeRequest()
        assertEquals("POST /nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/L1/me", "${request.method} ${request.path}")
        assertEquals("Bearer tok", request.getHeader("Authorization"))
        server.shutdown()

        LoungeDialog.actions.confirmJoin("join?", { joined += it }, { joined += "cancel" })
        click(DialogInterface.BUTTON_NEGATIVE)
        LoungeDialog.actions.confirmJoin("join?", { joined += it }, { joined += "back" })
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        idle()
        assertEquals(listOf("cancel", "back"), joined.drop(1))
    }

    @Test
    fun popupOpensInANewPageOfTheLoungeAndCloseWindowClosesIt() {
        val first = openLounge()
        val transport = first.webView.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper()), 1, transport)
        BrowserChromeClient().onCreateWindow(first.webView, false, true, message)
        val popup = LoungeDialog.lounge!!.state.current()!!.fragment as WebViewFragment
        assertTrue(popup !== first)
        assertSame(popup.webView, transport.webView)

        BrowserChromeClient().onCloseWindow(popup.webView)
        idle()
        assertNull(LoungeDialog.lounge)
    }

    @Test
    fun fullscreenViewShowsInADialogOrInTheFullscreenActivity() {
        openLounge()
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
        assertEquals(1, hidden)

        val fullscreen = Robolectric.buildActivity(FullscreenWebView::class.java).setup().get()
        chrome.activity = fullscreen
        val game = View(fullscreen)
        chrome.onShowCustomView(game, callback)
        assertSame(fullscreen.window.decorView, game.rootView)
        chrome.onHideCustomView()
        assertNull(game.parent)
    }
}
