package route

import android.app.Activity
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * One rule of the lounge web view: it may take over a URL, a load error or an SSL error. A handler
 * that returns true ends the search.
 */
abstract class UrlHandler(protected val listener: Listener) {

    open fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

    open fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?): Boolean = false

    open fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError): Boolean = false

    /** The page the handlers work for. */
    interface Listener {
        fun getParentActivity(): Activity
        fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean
    }
}
