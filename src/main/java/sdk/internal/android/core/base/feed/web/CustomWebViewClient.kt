/*
 * A web view client whose handler list serves URL, load-error and SSL checks alike. Each check
 * uses any, which stops at the first handler that returns true, so the order of the list decides
 * which handler wins.
 */
package sdk.internal.android.core.base.feed.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import network.NetworkMonitor
import page.PageLoadListener
import route.UrlHandler

/**
 * Asks its handlers, first to last, about each URL and error, and reports page loads to [listener].
 */
class CustomWebViewClient(var listener: PageLoadListener?) : WebViewClient() {
    var handlers: MutableList<UrlHandler>? = ArrayList()

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // When the list is null, or no handler claims the URL, the web view loads it itself.
        return handlers?.any { it.shouldOverrideUrlLoading(view, url) } ?: false
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onPageStarted(view, url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        listener?.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Only the page itself counts; a failed image or script does not fail the page.
        if (!request.isForMainFrame) return
        // The result is ignored. Handlers here can only observe the error or stop the rest of the
        // list, and the listener still hears every main-frame failure, along with whether the
        // device is online.
        handlers?.any { it.onReceivedError(view, error.errorCode, error.description?.toString(), request.url.toString()) }
        listener?.onPageLoadFailed(view, error.errorCode, NetworkMonitor.isConnected(view.context))
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // When no handler takes the error, or the list is null, the load is cancelled, so a bad
        // certificate is never accepted by default.
        if (handlers?.any { it.onReceivedSslError(view, handler, error) } != true) {
            handler.cancel()
        }
    }
}
