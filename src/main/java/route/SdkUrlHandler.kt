package route

import android.webkit.WebView
import app.board.ui.ActivityHolder

/**
 * Commands of the lounge pages to the SDK, as nng:// URLs: nng://close closes the popup. Other
 * commands are taken and ignored, so the web view never tries to load them.
 */
class SdkUrlHandler(listener: Listener) : UrlHandler(listener) {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (!url.startsWith("nng://")) return false
        if (url.removePrefix("nng://").startsWith("close")) {
            ActivityHolder.setExiting(true)
        }
        return true
    }
}
