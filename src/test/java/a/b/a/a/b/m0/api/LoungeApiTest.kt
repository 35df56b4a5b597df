/*
 * Checks, against a local TLS mock server, that each lounge service builds the expected method,
 * path, query, headers and body, and that replies or failures reach the caller. Every call goes
 * through send or run: they queue one canned reply, issue the request and idle the main looper
 * until the Outcome listener or error handler fires. sent then reads the recorded request that
 * matches.
 */
package a.b.a.a.b.m0.api

import a.b.a.a.b.m0.api.service.*
import a.b.a.a.b.m0.error.*
import app.api.ApiClientHolder.ApiClient
import app.api.request.ApiRequest
import app.api.request.RequestOptions
import app.core.api.ApiDefinition
import app.lounge.*
import app.lounge.network.NetworkRequest
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.*
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import okhttp3.*
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class LoungeApiTest {
    // JUnit creates a new instance for each test, so each test gets its own server and LoungeSdk
    // setup.
    private val server = startLoungeServer()
    // The text expected when a failure's own message is not passed through: non-JSON bodies, lost
    // connections and the 1002 case.
    private val default = "A network error occurred. Please try again later."

    @After
    fun tearDown() = server.shutdown()

    // Exactly one reply is queued per call, so the next sent() takes the request this call made.
    // call picks the service method to invoke on S.
    private fun <S, T> send(api: ApiDefinition<S>, body: String = "{}", call: (S) -> NetworkRequest<T>): Outcome {
        server.enqueue(MockResponse().setBody(body))
        return run(ApiClient.create().request(ApiRequest(api, call), RequestOptions.DEFAULT))
    }

    // The Outcome is both the listener and the error handler; awaitMain fails the test if neither
    // one fires.
    private fun run(request: NetworkRequest<*>) = Outcome().also {
        request.enqueue(it.listener, it)
        awaitMain { it.done }
    }

    // True when a response arrived but carried no object.
    private fun Outcome.noBody() = done && result == null && error == null

    // takeRequest waits for the next recorded request. A given body is compared first, then the
    // result is "METHOD path".
    private fun sent(body: String? = null) = server.takeRequest().let {
        if (body != null) assertEquals(body, it.body.readUtf8())
        "${it.method} ${it.path}"
    }

    @Test
    fun boardsAndFeedsReachTheirRoutes() {
        assertEquals("b", (send(BoardApi, "{\"name\":\"b\"}") { it.getBoards("L1") }.result as Boards)["name"])
        // getBoards goes under the nng_naver_sdk prefix, while getMainBoards below uses
        // nng_main_sdk for the same route.
        assertEquals("GET /nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/L1/boards", sent())
        send(BoardApi) { it.getMainBoards("L1") }
        assertEquals("GET /nng_main_sdk/nng_main_sdk/sdk/v1/lounges/L1/boards", sent())
        assertTrue(send(BoardApi) { it.getFeeds("L1", 3, "recent", mapOf("page" to "2")) }.result is Feeds)
        // The extra map is appended after boardId and orderType; an empty map adds nothing.
        assertEquals("GET /nng_main_sdk/nng_main_sdk/sdk/v1/lounges/L1/feeds?boardId=3&orderType=recent&page=2", sent())
        send(BoardApi) { it.getNaverFeeds("L1", 3, "recent", emptyMap()) }
        assertEquals("GET /nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/L1/feeds?boardId=3&orderType=recent", sent())
        assertEquals(77L, (send(BoardApi, "{\"feedId\":77}") { it.getFeedIdFromTemp("L1", 9) }.result as FeedId).feedId)
        // This route sits under nng_main/v1/community rather than sdk/v1.
        assertEquals("GET /nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/L1/tempFeed/9/feedId", sent())
        assertTrue(send(BoardApi) { it.getBoardAuthority("L1", 77) }.result is BoardAuthority)
        assertEquals("GET /nng_main_sdk/nng_main_sdk/sdk/v1/lounges/L1/feeds/77/board-authority", sent())
    }

    @Test
    fun createFeedPostsItsJsonBody() {
        assertTrue(send(BoardApi) { it.createFeed("L1", FeedSimpleWriteParam().apply { put("text", "hi") }) }.result is FeedWriteResponse)
        assertEquals("POST /nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/L1/feeds", sent("{\"text\":\"hi\"}"))
    }

    @Test
    fun membershipJoinsWithTokenRegistersAndReadsProfile() {
        server.enqueue(MockResponse().setBody("{}"))
        // JOIN is a ready-made request; token adds the bearer header that is checked below.
        assertTrue(run(ApiClient.create().request(LoungeMemberApi.JOIN, RequestOptions.DEFAULT).token("tok")).result is SimpleLounge)
        assertEquals("Bearer tok", server.takeRequest().apply {
            assertEquals("POST /nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/L1/me", "$method $path")
        }.getHeader("Authorization"))
        // registerGameUser delivers no object even though "{}" came back.
        assertTrue(send(LoungeMemberApi) { it.registerGameUser("L1", GameIdParam("g7")) }.noBody())
        assertEquals("POST /nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/L1/gameUsers", sent("{\"gameId\":\"g7\"}"))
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
        // The reply array is decoded element by element, so "[{}]" gives one PhotoUploadResponse.
        assertTrue((send(PhotoUploadApi, "[{}]") { it.uploadPhoto(part) }.result as List<*>).single() is PhotoUploadResponse)
        val request = server.takeRequest()
        assertEquals("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload", request.path)
        assertTrue(request.body.readUtf8().contains("filename=\"a.png\""))
    }

    @Test
    fun jackpotPathTakesApiModeUnencodedAndAnalyticsGivesNoBody() {
        send(JackpotLogApi) { it.postLog("-dev", JackpotBody()) }
        // The api-mode string is put into the first path segment as it is, giving
        // "jackpotlog-dev".
        assertEquals("POST /jackpotlog-dev/v1/logs", sent())
        // The analytics endpoint discards its reply body even when one is sent.
        assertTrue(send(AnalyticsLogApi, "{\"ignored\":1}") { it.postLog(JackpotBody()) }.noBody())
        assertEquals("POST /g/v1/nng", sent())
    }

    @Test
    fun webViewCallsCarryTheFullWebUrl() {
        val service = ApiClient.create().service(WebViewApi, RequestOptions.DEFAULT)
        // service returns calls that are only inspected here. Web URLs carry https, the server
        // host and port, and no nng_main_sdk prefix.
        assertEquals("https://localhost:${server.port}/sdkDetail", service.getSdkDetail().url)
        assertEquals("https://localhost:${server.port}/sdk_lounge/L1/board/detail/5", service.getBoardDetail("L1", 5).url)
    }

    @Test
    fun failedCallsReachTheErrorHandlerTypedAndOnlyListedCodesToast() {
        // The four join calls below take these replies in queue order; the fourth finds the server
        // shut down.
        server.enqueue(MockResponse().setResponseCode(403).setBody("{\"errorCode\":1001,\"errorMessage\":\"join first\"}"))
        server.enqueue(MockResponse().setResponseCode(400).setBody("{\"errorCode\":42,\"errorMessage\":\"unlisted\"}"))
        server.enqueue(MockResponse().setResponseCode(500).setBody("oops"))
        val join = { run(ApiClient.create().request(LoungeMemberApi.JOIN, RequestOptions.DEFAULT)).error }
        assertEquals(listOf(403, 1001, "join first"), join())
        assertEquals(listOf(400, 42, "unlisted"), join())
        // A non-JSON body gives error code 0 and the default text; with no server the status is
        // -1.
        assertEquals(listOf(500, 0, default), join())
        server.shutdown()
        assertEquals(listOf(-1, 0, default), join())
        assertEquals("join first", ShadowToast.getTextOfLatestToast())
        // Four failures but one toast, for the 1001 message, while every failure is logged under
        // the handler's tag.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(4, ShadowLog.getLogsForTag("ApiCallExceptionHandler").size)
    }

    @Test
    fun handleErrorTakesSubclassBranchesBeforeApiException() {
        val outcome = Outcome()
        // handleError is called directly here. Code 1002 replaces "raw" with the default text and
        // still shows it as a toast.
        outcome.handleError(ApiException(502, 1002, "raw"))
        assertEquals(listOf(502, 1002, default), outcome.error)
        assertEquals(default, ShadowToast.getTextOfLatestToast())
        // An exception that is not an API exception maps to status 0, code 0 and the default text,
        // and its null message is logged as "null".
        outcome.handleError(IllegalStateException())
        assertEquals(listOf(0, 0, default), outcome.error)
        assertEquals("null", ShadowLog.getLogsForTag("ApiCallExceptionHandler").last().msg)
    }
}
