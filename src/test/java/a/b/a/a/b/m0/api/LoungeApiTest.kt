package a.b.a.a.b.m0.api

import a.b.a.a.b.m0.api.service.AnalyticsLogApi
import a.b.a.a.b.m0.api.service.BannerApi
import a.b.a.a.b.m0.api.service.BoardApi
import a.b.a.a.b.m0.api.service.LoungeMemberApi
import a.b.a.a.b.m0.api.service.PhotoUploadApi
import a.b.a.a.b.m0.api.service.WebViewApi
import a.b.a.a.b.m0.error.ApiException2
import a.b.a.a.b.m0.error.ErrorHandler
import a.b.a.a.b.m0.error.ErrorResponseException
import a.b.a.a.b.m0.error.NetworkDisconnectedException2
import app.api.ApiClientHolder.ApiClient
import app.api.request.ApiRequest
import app.api.request.RequestOptions
import app.core.api.ApiDefinition
import app.lounge.Outcome
import app.lounge.awaitMain
import app.lounge.network.NetworkRequest
import app.lounge.startLoungeServer
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.BoardAuthority
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam
import com.navercorp.nng.android.sdk.api.entity.community.FeedWriteResponse
import com.navercorp.nng.android.sdk.api.entity.community.Feeds
import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoungeApiTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = startLoungeServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
        NaverLoginAdapter.accessToken = null
    }

    private fun <S, T> send(api: ApiDefinition<S>, body: String = "{}", call: (S) -> NetworkRequest<T>): Outcome {
        server.enqueue(MockResponse().setBody(body))
        return run(ApiClient.create().request(ApiRequest(api, call), RequestOptions.DEFAULT))
    }

    private fun run(request: NetworkRequest<*>) = Outcome().also {
        request.enqueue(it.listener, it)
        awaitMain { it.done }
    }

    private fun sent(): String = server.takeRequest().let { "${it.method} ${it.path}" }

    @Test
    fun boardsAndFeedsReachTheirRoutes() {
        assertTrue(send(BoardApi) { it.getBoards("L1") }.result is Boards)
        assertEquals("GET /nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/L1/boards", sent())
        send(BoardApi) { it.getMainBoards("L1") }
        assertEquals("GET /nng_main_sdk/nng_main_sdk/sdk/v1/lounges/L1/boards", sent())
        assertTrue(send(BoardApi) { it.getFeeds("L1", 3, "recent", mapOf("page" to "2")) }.result is Feeds)
        assertEquals("GET /nng_main_sdk/nng_main_sdk/sdk/v1/lounges/L1/feeds?boardId=3&orderType=recent&page=2", sent())
        send(BoardApi) { it.getNaverFeeds("L1", 3, "recent", emptyMap()) }
        assertEquals("GET /nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/L1/feeds?boardId=3&orderType=recent", sent())
        assertEquals(77L, (send(BoardApi, "{\"feedId\":77}") { it.getFeedIdFromTemp("L1", 9) }.result as FeedId).feedId)
        assertEquals("GET /nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/L1/tempFeed/9/feedId", sent())
        assertTrue(send(BoardApi) { it.getBoardAuthority("L1", 77) }.result is BoardAuthority)
        assertEquals("GET /nng_main_sdk/nng_main_sdk/sdk/v1/lounges/L1/feeds/77/board-authority", sent())
    }

    @Test
    fun createFeedPostsItsJsonBody() {
        assertTrue(send(BoardApi) { it.createFeed("L1", FeedSimpleWriteParam()) }.result is FeedWriteResponse)
        val request = server.takeRequest()
        assertEquals("POST /nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/L1/feeds", "${request.method} ${request.path}")
        assertEquals("{}", request.body.readUtf8())
        assertTrue(request.getHeader("Content-Type")!!.startsWith("application/json"))
    }

    @Test
    fun membershipJoinsWithTokenRegistersAndReadsProfile() {
        NaverLoginAdapter.accessToken = "tok"
        server.enqueue(MockResponse().setBody("{}"))
        val join = ApiClient.create().request(LoungeMemberApi.JOIN, RequestOptions.DEFAULT).token("tok")
        assertTrue(run(join).result is SimpleLounge)
        val request = server.takeRequest()
        assertEquals("POST /nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/L1/me", "${request.method} ${request.path}")
        assertEquals("Bearer tok", request.getHeader("Authorization"))

        val registered = send(LoungeMemberApi) { it.registerGameUser("L1", GameIdParam("g7")) }
        assertTrue(registered.done && registered.result == null && registered.error == null)
        server.takeRequest().let {
            assertEquals("POST /nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/L1/gameUsers", "${it.method} ${it.path}")
            assertEquals("{\"gameId\":\"g7\"}", it.body.readUtf8())
        }
        assertTrue(send(LoungeMemberApi) { it.getMyProfile("L1") }.result is SimpleUser)
        assertEquals("GET /nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/L1/me", sent())
    }

    @Test
    fun bannersAndDowntimeUseV2() {
        assertTrue(send(BannerApi) { it.getBanners("L1") }.result is BannerResponse)
        assertEquals("GET /nng_main_sdk/nng_main_sdk/sdk/v2/lounges/L1/banners", sent())
        assertTrue(send(BannerApi) { it.getDowntime("L1") }.result is BannerResponse)
        assertEquals("GET /nng_main_sdk/nng_main_sdk/sdk/v2/lounges/L1/downtime", sent())
    }

    @Test
    fun photoUploadIsMultipart() {
        val part = MultipartBody.Part.createFormData("image", "a.png", RequestBody.create(MediaType.get("image/png"), "PNG"))
        val result = send(PhotoUploadApi, "[{}]") { it.uploadPhoto(part) }.result as List<*>
        assertTrue(result.single() is PhotoUploadResponse)
        val request = server.takeRequest()
        assertEquals("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload", request.path)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        assertTrue(request.body.readUtf8().contains("filename=\"a.png\""))
    }

    @Test
    fun jackpotPathTakesApiModeUnencodedAndAnalyticsGivesNoBody() {
        send(JackpotLogApi) { it.postLog("-dev", JackpotBody()) }
        assertEquals("POST /jackpotlog-dev/v1/logs", sent())
        val analytics = send(AnalyticsLogApi, "{\"ignored\":1}") { it.postLog(JackpotBody()) }
        assertTrue(analytics.done && analytics.result == null && analytics.error == null)
        assertEquals("POST /g/v1/nng", sent())
    }

    @Test
    fun webViewCallsCarryTheFullWebUrl() {
        val service = ApiClient.create().service(WebViewApi, RequestOptions.DEFAULT)
        assertEquals("https://localhost:${server.port}/sdkDetail", service.getSdkDetail().url)
        assertEquals("https://localhost:${server.port}/sdk_lounge/L1/board/detail/5", service.getBoardDetail("L1", 5).url)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun failedCallsReachTheErrorHandlerTyped() {
        server.enqueue(MockResponse().setResponseCode(403).setBody("{\"errorCode\":1001,\"errorMessage\":\"join first\"}"))
        assertEquals(listOf(403, 1001, "join first"), run(ApiClient.create().request(LoungeMemberApi.JOIN, RequestOptions.DEFAULT)).error)
        assertEquals("join first", ShadowToast.getTextOfLatestToast())
        server.enqueue(MockResponse().setResponseCode(500).setBody("oops"))
        val default = "A network error occurred. Please try again later."
        assertEquals(listOf(500, 0, default), run(ApiClient.create().request(LoungeMemberApi.JOIN, RequestOptions.DEFAULT)).error)
        server.shutdown()
        assertEquals(listOf(-1, 0, default), run(ApiClient.create().request(LoungeMemberApi.JOIN, RequestOptions.DEFAULT)).error)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(3, ShadowLog.getLogsForTag("ApiCallExceptionHandler").size)
    }

    @Test
    fun handleErrorTakesTheSubclassBranchesFirstAndToastsListedCodesOnly() {
        val seen = mutableListOf<List<Any>>()
        val handler = object : ErrorHandler() {
            override fun showErrorToast(statusCode: Int, errorCode: Int, errorMessage: String) {
                seen += listOf(statusCode, errorCode, errorMessage)
                super.showErrorToast(statusCode, errorCode, errorMessage)
            }
        }
        val default = "A network error occurred. Please try again later."
        handler.handleError(NetworkDisconnectedException2("down"))
        handler.handleError(ErrorResponseException(400, 42, "unlisted"))
        handler.handleError(ApiException2(502, 1002, "raw"))
        handler.handleError(IllegalStateException())
        assertEquals(listOf(listOf(-1, 0, default), listOf(400, 42, "unlisted"), listOf(502, 1002, default), listOf(0, 0, default)), seen)
        assertEquals(default, ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(ShadowLog.getLogsForTag("ApiCallExceptionHandler").last().throwable.message)
    }
}
