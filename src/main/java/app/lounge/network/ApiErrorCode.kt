/*
 * NETWORK_DISCONNECTED's -1 becomes NetworkDisconnectedException's statusCode when a request fails
 * before any response.
 */
package app.lounge.network

/**
 * Status codes of failures that have no HTTP status.
 */
enum class ApiErrorCode(private val code: Int) {
    NETWORK_DISCONNECTED(-1);

    fun code() = code
}
