/*
 * Subclassed per request, as in LoungeJoinTask. The body is untyped, so callers cast it to the
 * service's type; it is null for 204 or 205.
 */
package app.lounge.network

/**
 * Receives the body of a successful NetworkRequest, on the main thread.
 */
abstract class ResponseListener {
    abstract fun onResponse(response: Any?)
}
