package sdk.internal.android.core.base.feed.web.handler

import android.webkit.WebView
import log.Logger2
import route.UrlHandler

/** Logs a failed page load; the page listener decides what to show. */
class ErrorHandler(listener: Listener) : UrlHandler(listener) {
    private val logger = Logger2.create("WebErrorHandler")

    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?): Boolean {
        logger.log("load error $errorCode $description $failingUrl")
        return false
    }
}
