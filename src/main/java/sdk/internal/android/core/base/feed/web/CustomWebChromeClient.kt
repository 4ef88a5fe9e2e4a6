package sdk.internal.android.core.base.feed.web

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import route.UrlHandler

/**
 * Passes a page's file input to [listener]; without a listener the input gets nothing.
 * [parentActivity] is the activity the page's full-screen content belongs to.
 */
class CustomWebChromeClient : WebChromeClient() {
    var listener: UrlHandler.Listener? = null
    var parentActivity: Activity? = null

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean = listener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false
}
