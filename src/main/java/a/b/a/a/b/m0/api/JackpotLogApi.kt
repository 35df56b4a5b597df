/*
 * Declares the HTTPS endpoint that posts a JackpotBody log to the JACKPOT platform and returns a
 * JackpotResponse. The object supplies the platform, service class and protocol through
 * ApiDefinition.
 */
package a.b.a.a.b.m0.api

import app.core.ServerProtocol
import app.core.api.ApiDefinition
import app.lounge.network.ApiPlatform
import app.lounge.network.NetworkRequest
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.core.api.entity.JackpotResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

object JackpotLogApi: ApiDefinition<JackpotLogApi.JackpotLogService> {

    private val platform = ApiPlatform.JACKPOT
    private val serviceType = JackpotLogService::class.java

    override fun getServerPlatform() = platform
    override fun getServiceClass() = serviceType
    override fun getServerProtocol() = ServerProtocol.HTTPS

    interface JackpotLogService {
        /**
         * With encoded = true, Retrofit pastes apiMode into the path unescaped, right after
         * jackpotlog. For example, apiMode "x" gives /jackpotlogx/v1/logs.
         */
        @POST("/jackpotlog{apiMode}/v1/logs")
        fun postLog(
                @Path("apiMode", encoded = true) apiMode: String,
                @Body body: JackpotBody
        ): NetworkRequest<JackpotResponse>
    }
}
