/*
 * Builds Retrofit services for lounge API definitions from one shared OkHttpClient.
 * ApiClient.service derives a per-call client with the options' timeout and a base URL from the
 * definition's scheme and platform host, and request applies an ApiRequest's call to that service.
 * Because service reads client each time, replacing it affects only services built afterwards.
 */
package app.api

import app.api.request.ApiRequest
import app.api.request.RequestOptions
import app.core.api.ApiDefinition
import app.lounge.network.NetworkRequest
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Holds the HTTP client of every lounge API call; a run may hand in its own, such as one that
 * trusts its own server's certificate.
 */
object ApiClientHolder {
    @JvmStatic
    var client = OkHttpClient()

    /**
     * Holds no state of its own, so create() may be called for every request.
     */
    class ApiClient {
        /**
         * The definition's Retrofit service on https://<its platform's host>/.
         */
        fun <S> service(api: ApiDefinition<S>, options: RequestOptions): S {
            // newBuilder keeps the held client's settings and connection pool; only the overall
            // call timeout changes, 30 s for RequestOptions.DEFAULT.
            val client = client.newBuilder().callTimeout(options.timeoutSeconds, TimeUnit.SECONDS).build()
            // The same derived client also goes to NetworkRequest.Factory, so enqueue sends
            // through it with this timeout.
            return Retrofit.Builder()
                .baseUrl("${api.getServerProtocol().scheme}://${api.getServerPlatform().host}/")
                .client(client)
                .addCallAdapterFactory(NetworkRequest.Factory(client))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(api.getServiceClass())
        }

        // A new Retrofit instance and service are built for every request.
        fun <S, T> request(request: ApiRequest<S, T>, options: RequestOptions): NetworkRequest<T> =
            request.call(service(request.api, options))

        companion object {
            @JvmStatic
            fun create() = ApiClient()
        }
    }
}
