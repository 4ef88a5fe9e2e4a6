package page

import android.webkit.WebView

/** Told when a web page starts, finishes, or fails to load. */
interface PageLoadListener {
    fun onPageStarted(view: WebView, url: String?)
    fun onPageFinished(view: WebView, url: String?)
    fun onPageLoadFailed(view: WebView, errorCode: Int, isInternet: Boolean)
}
