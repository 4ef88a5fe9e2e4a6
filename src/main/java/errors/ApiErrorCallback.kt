package errors

import app.board.api.error.ApiException
import handler.ErrorHandler
import log.Logger2

/**
 * An error sink that gets the status, error code and message of a failure. A failure that is not
 * an ApiException (network) comes with status and code -1.
 */
open class ApiErrorCallback : ErrorHandler() {
    override fun processException(throwable: Throwable) {
        if (throwable is ApiException) {
            onError(throwable.statusCode, throwable.errorCode, throwable.message ?: "")
        } else {
            onError(-1, -1, throwable.message ?: "")
        }
    }

    open fun onError(statusCode: Int, errorCode: Int, errorMsg: String) {
        logger.log("onError status=$statusCode code=$errorCode message=$errorMsg")
    }

    companion object {
        private val logger = Logger2.create("ApiErrorCallback")
    }
}
