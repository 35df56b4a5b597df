/*
 * Declares the HTTPS community endpoints for a lounge on the NNG_API platform: listing boards,
 * paging feeds, turning a temporary feed id into a feed id, writing a feed and reading board
 * authority. The object only returns the platform, service class and protocol through
 * ApiDefinition. Each interface method builds a NetworkRequest typed to its response entity. Two
 * pairs of methods, getBoards with getMainBoards and getFeeds with getNaverFeeds, differ only in
 * the path segment nng_naver_sdk versus nng_main_sdk.
 */
package a.b.a.a.b.m0.api.service

import app.core.ServerProtocol
import app.core.api.ApiDefinition
import app.lounge.network.ApiPlatform
import app.lounge.network.NetworkRequest
import com.navercorp.nng.android.sdk.api.entity.community.BoardAuthority
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam
import com.navercorp.nng.android.sdk.api.entity.community.FeedWriteResponse
import com.navercorp.nng.android.sdk.api.entity.community.Feeds
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

object BoardApi: ApiDefinition<BoardApi.BoardService> {

    private val platform = ApiPlatform.NNG_API
    private val serviceType = BoardService::class.java

    override fun getServerPlatform() = platform
    override fun getServiceClass() = serviceType
    override fun getServerProtocol() = ServerProtocol.HTTPS

    interface BoardService {

        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/boards")
        fun getBoards(@Path("loungeId") loungeId: String): NetworkRequest<Boards>

        /**
         * Retrofit appends each entry of page as an extra query parameter after boardId and
         * orderType. For example, an entry k to v adds &k=v, and an empty map adds nothing.
         */
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/feeds")
        fun getFeeds(
                @Path("loungeId") loungeId: String,
                @Query("boardId") boardId: Int,
                @Query("orderType") orderType: String,
                @QueryMap page: Map<String, String>
        ): NetworkRequest<Feeds>

        /**
         * The Long tempFeedId goes into the path in its decimal string form. The response is the
         * FeedId that belongs to that temporary feed.
         */
        @GET("/nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/{loungeId}/tempFeed/{tempFeedId}/feedId")
        fun getFeedIdFromTemp(
                @Path("loungeId") loungeId: String,
                @Path("tempFeedId") tempFeedId: Long
        ): NetworkRequest<FeedId>

        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/feeds")
        fun createFeed(
                @Path("loungeId") loungeId: String,
                @Body feed: FeedSimpleWriteParam
        ): NetworkRequest<FeedWriteResponse>

        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/boards")
        fun getMainBoards(@Path("loungeId") loungeId: String): NetworkRequest<Boards>

        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/feeds")
        fun getNaverFeeds(
                @Path("loungeId") loungeId: String,
                @Query("boardId") boardId: Int,
                @Query("orderType") orderType: String,
                @QueryMap page: Map<String, String>
        ): NetworkRequest<Feeds>

        /**
         * Authority is looked up for one specific feed, so both the lounge id and the feed id must
         * be supplied as path values.
         */
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/feeds/{feedId}/board-authority")
        fun getBoardAuthority(
                @Path("loungeId") loungeId: String,
                @Path("feedId") feedId: Long
        ): NetworkRequest<BoardAuthority>
    }
}
