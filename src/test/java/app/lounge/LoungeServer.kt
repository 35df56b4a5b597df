/*
 * Test harness shared by the lounge tests. It starts a TLS mock server and points the SDK's client
 * and every platform host at it. It also waits on the main looper for async results and records
 * what a request delivers.
 */
package app.lounge

import a.b.a.a.b.m0.error.ErrorHandler
import android.os.Looper
import app.api.ApiClientHolder
import app.lounge.network.ApiPlatform
import app.lounge.network.ResponseListener
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/** The lounge server of a test: MockWebServer on this machine over TLS, set up as every host. */
fun startLoungeServer(): MockWebServer {
    // The localhost name in the certificate lets hostname checks pass for the localhost URLs the
    // SDK builds.
    val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    val server = MockWebServer()
    server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
    // Port 0 asks for a free port, which is then written into every host string.
    server.start(InetAddress.getByName("localhost"), 0)
    val trust = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build()
    // Replacing the shared client makes the SDK trust the test certificate.
    ApiClientHolder.client = OkHttpClient.Builder().sslSocketFactory(trust.sslSocketFactory(), trust.trustManager()).build()
    LoungeSdk.init(RuntimeEnvironment.getApplication(), "L1", ApiPlatform.values().associateWith { "localhost:${server.port}" })
    return server
}

fun awaitMain(done: () -> Boolean) {
    // Up to 500 rounds of idling plus a 10 ms sleep, roughly five seconds, before the test fails.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("nothing came back")
}

/** Records what a request delivers: the body, or what reached showErrorToast. */
class Outcome : ErrorHandler() {
    var result: Any? = null
    var error: List<Any>? = null
    var done = false
    val listener = object : ResponseListener() {
        override fun onResponse(response: Any?) {
            result = response
            done = true
        }
    }

    /**
     * The super call keeps the handler's own toast and logging; either path marks the outcome
     * done, which is what awaitMain waits for.
     */
    override fun showErrorToast(statusCode: Int, errorCode: Int, errorMessage: String) {
        super.showErrorToast(statusCode, errorCode, errorMessage)
        error = listOf(statusCode, errorCode, errorMessage)
        done = true
    }
}
