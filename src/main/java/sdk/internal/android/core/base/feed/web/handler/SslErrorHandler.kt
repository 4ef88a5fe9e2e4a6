package sdk.internal.android.core.base.feed.web.handler

import android.net.http.SslError
import android.webkit.WebView
import route.UrlHandler

/** A page with a bad certificate is never loaded. */
class SslErrorHandler(listener: Listener) : UrlHandler(listener) {
    override fun onReceivedSslError(view: WebView, handler: android.webkit.SslErrorHandler, error: SslError): Boolean {
        handler.cancel()
        return true
    }
}
