/*
 * Opens http and https links in the system browser when their host differs from the lounge web
 * host. These links are claimed even when no browser can open them.
 */
package route

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import fendatix.WebViewApi
import navigation.NavigationManager

/**
 * Web links outside the lounge web host open in the browser instead of the popup.
 */
class ExternalLinkHandler(listener: Listener) : UrlHandler(listener) {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme != "http" && uri.scheme != "https") return false
        // Uses the same base URL as the lounge web service, so a server override also changes
        // which host stays inside the popup.
        val loungeHost = Uri.parse(NavigationManager.baseUrl(WebViewApi)).host
        if (uri.host == loungeHost) return false
        try {
            listener.getParentActivity().startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
        }
        return true
    }
}
