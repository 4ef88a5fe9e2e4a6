/*
 * Opens non-web links through an intent parsed from the URL. The handler claims each such URL even
 * when parsing fails, so the web view never tries to load it.
 */
package route

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebView

/**
 * App links (intent:// and other non-web schemes) open the app that handles them; with none
 * installed nothing happens.
 */
class DeepLinkHandler(listener: Listener) : UrlHandler(listener) {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // When the URL has no colon, the scheme is empty. Those URLs and the listed web and SDK
        // schemes are left to the other handlers.
        val scheme = url.substringBefore(':', "").lowercase()
        if (scheme.isEmpty() || scheme == "http" || scheme == "https" || scheme == "nng" || scheme == "javascript" || scheme == "about") {
            return false
        }
        try {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            // BROWSABLE limits the target to activities that accept links from a browser. Clearing
            // the component and the selector stops the URL from naming one specific activity.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            listener.getParentActivity().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        } catch (e: java.net.URISyntaxException) {
        }
        return true
    }
}
