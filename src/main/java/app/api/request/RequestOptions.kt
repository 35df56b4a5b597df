/*
 * Per-call settings for ApiClient; timeoutSeconds becomes the call timeout, 30 s in DEFAULT.
 */
package app.api.request

class RequestOptions(val timeoutSeconds: Long) {
    companion object {
        @JvmField
        val DEFAULT = RequestOptions(30)
    }
}
