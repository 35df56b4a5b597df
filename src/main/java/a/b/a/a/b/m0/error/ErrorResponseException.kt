/*
 * Adds nothing to ApiException. ErrorHandler matches it before ApiException and toasts its own
 * errorMessage.
 */
package a.b.a.a.b.m0.error

class ErrorResponseException(
        statusCode: Int,
        errorCode: Int,
        errorMessage: String
): ApiException(statusCode, errorCode, errorMessage)
