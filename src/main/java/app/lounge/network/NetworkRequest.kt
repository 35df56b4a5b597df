/*
 * Wraps a Retrofit call without letting Retrofit execute it. enqueue copies the call's request,
 * adds the token header and sends it with the given OkHttp client, then reads the response itself
 * using the converter Retrofit chose. Every outcome is reduced to one value on the network thread:
 * a body, a parse failure, an HTTP error or an I/O failure. That value is posted to the main
 * looper, so the listener and error handler never run on the network thread. Factory makes service
 * methods return these objects, or a WebViewCall for URL-only calls.
 */
package app.lounge.network

import a.b.a.a.b.m0.error.ApiException
import a.b.a.a.b.m0.error.ErrorHandler
import a.b.a.a.b.m0.error.ErrorResponseException
import a.b.a.a.b.m0.error.NetworkDisconnectedException
import android.os.Handler
import android.os.Looper
import com.navercorp.nng.android.core.api.entity.WebViewCall
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A service method's call: token(...) adds the login token, enqueue delivers the body to the
 * listener or the failure to the error handler, both on the main thread.
 */
class NetworkRequest<T>(
    private val call: Call<T>,
    private val client: OkHttpClient,
    private val converter: Converter<ResponseBody, T>
) {
    /**
     * Null unless token() supplies one; read once, when enqueue builds the request.
     */
    private var token: String? = null

    /**
     * Returns this so it chains between the service call and enqueue.
     */
    fun token(token: String?): NetworkRequest<T> = apply { this.token = token }

    fun enqueue(listener: ResponseListener, errorHandler: ErrorHandler) {
        // Only the request is taken from the Retrofit call; that call itself is never executed.
        val request = call.request().newBuilder()
        // For example, token "example-token" gives the header "Authorization: Bearer
        // example-token".
        token?.let { request.header("Authorization", "Bearer $it") }
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                // Any I/O failure, such as a timeout or a refused connection, becomes statusCode
                // -1 and errorCode 0, with the exception text as the message.
                deliver { errorHandler.handleError(NetworkDisconnectedException(e.toString())) }
            }

            override fun onResponse(call: okhttp3.Call, response: Response) {
                // read returns errors as values, and anything it throws is caught here, so both
                // reach handleError.
                val result: Any? = try {
                    // use closes the response on every path once reading ends.
                    response.use { read(it) }
                } catch (e: Exception) {
                    e
                }
                deliver {
                    // An exception value goes to handleError; anything else, including null for
                    // 204 or 205, goes to the listener.
                    if (result is Exception) errorHandler.handleError(result) else listener.onResponse(result)
                }
            }
        })
    }

    private fun read(response: Response): Any? {
        // A missing body throws here, and the catch in onResponse hands that to handleError.
        val body = response.body()!!
        if (response.isSuccessful) {
            return try {
                // 204 and 205 carry no content, so null is delivered instead of converting an
                // empty body.
                if (response.code() == 204 || response.code() == 205) null else converter.convert(body)
            } catch (e: Exception) {
                // A body that fails to convert becomes an error with errorCode 0, such as
                // ApiException(200, 0, …) for JSON that does not match the type.
                ApiException(response.code(), 0, e.toString())
            }
        }
        return try {
            // Expects JSON with an int errorCode and a string errorMessage; the run's 403 reply
            // gives ErrorResponseException(403, 1001, "not a member").
            val error = JSONObject(body.string())
            ErrorResponseException(response.code(), error.getInt("errorCode"), error.getString("errorMessage"))
        } catch (e: Exception) {
            // Any other body, such as a non-JSON page, keeps the HTTP status with errorCode 0 and
            // the HTTP reason phrase.
            ApiException(response.code(), 0, response.message())
        }
    }

    private fun deliver(body: () -> Unit) {
        // Posting to the main looper runs deliveries in the order they were posted.
        Handler(Looper.getMainLooper()).post(body)
    }

    /**
     * Makes service methods return NetworkRequest, or WebViewCall with the URL that the call
     * would load.
     */
    class Factory(private val client: OkHttpClient) : CallAdapter.Factory() {
        /**
         * Returning null for other return types lets Retrofit try its next adapter factory.
         */
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) == WebViewCall::class.java) {
                return object : CallAdapter<Void, WebViewCall> {
                    /**
                     * Void as the response type, since adapt only reads the URL and never runs the
                     * call.
                     */
                    override fun responseType(): Type = Void::class.java
                    override fun adapt(call: Call<Void>) = WebViewCall(call.request().url().toString())
                }
            }
            if (getRawType(returnType) != NetworkRequest::class.java) return null
            // The T of NetworkRequest<T>; its converter comes from the Gson factory that ApiClient
            // adds.
            val type = getParameterUpperBound(0, returnType as ParameterizedType)
            val converter = retrofit.responseBodyConverter<Any?>(type, annotations)
            return object : CallAdapter<Any?, NetworkRequest<Any?>> {
                override fun responseType() = type
                override fun adapt(call: Call<Any?>) = NetworkRequest(call, client, converter)
            }
        }
    }
}
