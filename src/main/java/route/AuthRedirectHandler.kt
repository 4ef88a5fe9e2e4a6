package route

import android.webkit.WebView
import app.board.ui.ActivityHolder

/**
 * A page that sends the user to the Naver login: the SDK's login runs instead, and the page reloads
 * once the user is logged in.
 */
class AuthRedirectHandler(listener: Listener) : UrlHandler(listener) {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (!url.contains("nid.naver.com/nidlogin")) return false
        ActivityHolder.requestLogin(listener.getParentActivity()) { loggedIn -> if (loggedIn) view.reload() }
        return true
    }
}
