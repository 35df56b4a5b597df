/*
 * An IOException that carries a status code, an error code and a message. Its text is formatted at
 * construction, so reassigning the vars later leaves it unchanged.
 */
package a.b.a.a.b.m0.error

import java.io.IOException

open class ApiException(
        var statusCode: Int,
        var errorCode: Int,
        var errorMessage: String): IOException(
        String.format("statusCode=%d, errorCode=%d, errorMessage=%s",
                statusCode, errorCode, errorMessage)
)
