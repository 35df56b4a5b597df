/*
 * Declares two HTTPS GET endpoints on the NNG_WEB platform that return WebViewCall rather than a
 * NetworkRequest. One is a fixed SDK detail page, and the other is a board detail page for one
 * feed in a lounge.
 */
package a.b.a.a.b.m0.api.service

import app.core.ServerProtocol
import app.core.api.ApiDefinition
import app.lounge.network.ApiPlatform
import com.navercorp.nng.android.core.api.entity.WebViewCall
import retrofit2.http.GET
import retrofit2.http.Path

object WebViewApi: ApiDefinition<WebViewApi.WebViewService> {

    private val platform = ApiPlatform.NNG_WEB
    private val serviceType = WebViewService::class.java

    override fun getServerPlatform() = platform
    override fun getServiceClass() = serviceType
    override fun getServerProtocol() = ServerProtocol.HTTPS

    interface WebViewService {

        /**
         * Takes no parameters, so the request path is always /sdkDetail.
         */
        @GET("/sdkDetail")
        fun getSdkDetail(): WebViewCall

        @GET("/sdk_lounge/{loungeId}/board/detail/{feedId}")
        fun getBoardDetail(
                @Path("loungeId") loungeId: String,
                @Path("feedId") feedId: Long
        ): WebViewCall
    }
}
