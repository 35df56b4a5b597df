/*
 * Declares two HTTPS GET endpoints on the NNG_API platform, for downtime and for banners. Each is
 * keyed by a lounge id, and both return BannerResponse. The object exposes them through
 * ApiDefinition.
 */
package a.b.a.a.b.m0.api.service

import app.core.ServerProtocol
import app.core.api.ApiDefinition
import app.lounge.network.ApiPlatform
import app.lounge.network.NetworkRequest
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import retrofit2.http.GET
import retrofit2.http.Path

object BannerApi: ApiDefinition<BannerApi.BannerService> {

    private val platform = ApiPlatform.NNG_API
    private val serviceType = BannerService::class.java

    override fun getServerPlatform() = platform
    override fun getServiceClass() = serviceType
    override fun getServerProtocol() = ServerProtocol.HTTPS

    interface BannerService {

        @GET("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/{loungeId}/downtime")
        fun getDowntime(@Path("loungeId") loungeId: String): NetworkRequest<BannerResponse>

        @GET("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/{loungeId}/banners")
        fun getBanners(@Path("loungeId") loungeId: String): NetworkRequest<BannerResponse>
    }
}
