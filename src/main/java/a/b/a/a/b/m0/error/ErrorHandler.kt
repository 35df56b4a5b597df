package a.b.a.a.b.m0.error

import app.core.util.log.DebugLogger
import app.core.context.ApplicationContextHolder
import app.device.ToastUtil
import com.navercorp.nng.android.sdk.R

open class ErrorHandler {
    private val logger = DebugLogger.getLogger("ApiCallExceptionHandler")

    /**
     * Toasts only when errorCode matches some ErrorCode entry; statusCode is ignored here.
     */
    open fun showErrorToast(statusCode: Int, errorCode: Int, errorMessage: String) {
        val shouldShow = ErrorCode.values().any {
            it.code == errorCode
        }

        if (shouldShow) {
            ToastUtil.showToast(errorMessage)
        }
    }

    /**
     * Every branch goes through showErrorToast, so errors built with code 0 toast only if
     * ErrorCode lists 0.
     */
    fun handleError(e: Throwable) {
        val throwMessage = e.message
        val defaultErrorMessage = ApplicationContextHolder.context.resources.getString(R.string.api_error_default_message)
        // The subclasses must stay above ApiException, because when takes the first matching
        // branch.
        when(e) {
            is NetworkDisconnectedException -> {
                // errorCode(내부에서 정의한 internalCode)에 따라 Toast 표시등을 수행한다.
                showErrorToast(e.statusCode, e.errorCode, defaultErrorMessage)
            }
            is ErrorResponseException -> {
                // errorCode(내부에서 정의한 internalCode)에 따라 Toast 표시등을 수행한다.
                showErrorToast(e.statusCode, e.errorCode, e.errorMessage)
            }
            is ApiException -> {
                showErrorToast(e.statusCode, e.errorCode, defaultErrorMessage)

            }
            else -> {
                // 정의되지 않은 예외.
                showErrorToast(0, 0, defaultErrorMessage)
            }
        }

        // Every throwable is logged after the toast attempt; a null message is logged as "null".
        logger.error(throwMessage ?: "null", e)
    }
}
