package handler

import log.Logger2
import toast.ToastHelper

/**
 * Default error sink of a lounge call: logs the error and shows its message as a toast.
 */
open class ErrorHandler {
    open fun processException(throwable: Throwable) {
        logger.log("api error: $throwable")
        throwable.message?.let { ToastHelper.show(it) }
    }

    companion object {
        private val logger = Logger2.create("ErrorHandler")
    }
}
