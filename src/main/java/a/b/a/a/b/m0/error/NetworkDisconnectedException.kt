/*
 * Fixes the status to ApiErrorCode.NETWORK_DISCONNECTED.code() and the error code to 0.
 */
package a.b.a.a.b.m0.error

import app.lounge.network.ApiErrorCode

class NetworkDisconnectedException(
        errorMessage: String
): ApiException(ApiErrorCode.NETWORK_DISCONNECTED.code(), 0, errorMessage)
