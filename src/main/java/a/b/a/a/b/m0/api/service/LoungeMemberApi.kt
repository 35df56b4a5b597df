/*
 * Declares the HTTPS membership endpoints on the NNG_API platform: joining a lounge, registering a
 * game user and reading the member profile at the me path. It also provides one prepared
 * ApiRequest for joining.
 */
package a.b.a.a.b.m0.api.service

import app.api.request.ApiRequest
import app.core.ServerProtocol
import app.core.api.ApiDefinition
import app.lounge.LoungeSdk
import app.lounge.network.ApiPlatform
import app.lounge.network.NetworkRequest
import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

object LoungeMemberApi: ApiDefinition<LoungeMemberApi.LoungeMemberService> {

    private val platform = ApiPlatform.NNG_API
    private val serviceType = LoungeMemberService::class.java

    override fun getServerPlatform() = platform
    override fun getServiceClass() = serviceType
    override fun getServerProtocol() = ServerProtocol.HTTPS

    /**
     * JOIN wraps joinLounge in an ApiRequest bound to this definition. LoungeSdk.loungeId is read
     * each time the lambda is invoked, not when JOIN is built, so a later change to the lounge id
     * is picked up.
     */
    val JOIN = ApiRequest(this) { it.joinLounge(LoungeSdk.loungeId) }

    interface LoungeMemberService {

        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/{loungeId}/me")
        fun joinLounge(@Path("loungeId") loungeId: String): NetworkRequest<SimpleLounge>

        /**
         * Returns Void, so a successful call carries no body.
         */
        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/gameUsers")
        fun registerGameUser(@Path("loungeId") loungeId: String, @Body param: GameIdParam): NetworkRequest<Void>

        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/{loungeId}/me")
        fun getMyProfile(@Path("loungeId") loungeId: String): NetworkRequest<SimpleUser>
    }
}
