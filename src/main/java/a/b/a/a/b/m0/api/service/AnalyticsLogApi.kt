/*
 * Declares the HTTPS endpoint that posts the same JackpotBody log type to the NNG_ANALYTICS_API
 * platform. The object supplies the platform, service class and protocol through ApiDefinition.
 */
package a.b.a.a.b.m0.api.service

import app.core.ServerProtocol
import app.core.api.ApiDefinition
import app.lounge.network.ApiPlatform
import app.lounge.network.NetworkRequest
import com.navercorp.nng.android.core.api.entity.JackpotBody
import retrofit2.http.Body
import retrofit2.http.POST

object AnalyticsLogApi: ApiDefinition<AnalyticsLogApi.AnalyticsLogService> {
    private val platform = ApiPlatform.NNG_ANALYTICS_API
    private val serviceType = AnalyticsLogService::class.java

    override fun getServerPlatform() = platform
    override fun getServiceClass() = serviceType
    override fun getServerProtocol() = ServerProtocol.HTTPS

    interface AnalyticsLogService {
        /**
         * The result is declared as Void, so callers get no response body to read.
         */
        @POST("/g/v1/nng")
        fun postLog(
            @Body log: JackpotBody
        ): NetworkRequest<Void>
    }
}
