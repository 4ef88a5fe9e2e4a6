/*
 * Hosts an Android WebView inside a stack view and sets it up for JavaScript, DOM storage, cookies
 * and an SDK user-agent tag. It wires URL handlers, page-load callbacks and file uploads back to
 * itself. createView builds everything and then loads the URL stored by onDeliver; the web clients
 * report page events here, where they are logged and passed on to pageFinishedListener. A board
 * detail URL under the lounge path first loads a lounge start page, and when that page finishes, a
 * script gives it the login token and the real landing URL. A JavaScript bridge lets the page turn
 * pull-to-refresh on and off, and detaching from the window pauses and destroys the web view.
 */
package com.navercorp.nng.android.sdk.ui

import app.board.ui.ActivityHolder
import app.ui.stack.BaseStackView
import sdk.internal.android.core.base.feed.web.CustomWebChromeClient
import sdk.internal.android.core.base.feed.web.CustomWebViewClient
import sdk.internal.android.core.base.feed.web.handler.ErrorHandler
import sdk.internal.android.core.base.feed.web.handler.SslErrorHandler
import sdk.internal.android.core.base.feed.web.handler.WebViewFileUploader
import navigation.NavigationManager
import page.PageLoadListener
import route.AuthRedirectHandler
import route.DeepLinkHandler
import route.ExternalLinkHandler
import route.SdkUrlHandler
import route.UrlHandler
import log.Logger2
import fendatix.WebViewApi
import viewmodel.ApiServiceViewModel

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.webkit.VideoEnabledWebView

/**
 * Acts as its own listener for URL handlers, page-load events and file uploads, so the clients
 * built in createView call back into this instance.
 */
class WebViewFragment : BaseStackView, WebViewFileUploader.UploaderListener, UrlHandler.Listener, PageLoadListener {
    lateinit var root: View
    lateinit var webView: VideoEnabledWebView
    lateinit var swipeLayout: SwipeRefreshLayout

    lateinit var webViewClient: CustomWebViewClient
    lateinit var webChromeClient: CustomWebChromeClient
    lateinit var webViewFileUploader: WebViewFileUploader

    /**
     * The bridge is registered under this name once, in createView, so changing it later does not
     * affect the current web view.
     */
    var JAVASCRIPT_INTERFACE_ANDROID = "NngSdk"
    /**
     * Receives each page start, finish and failure after this view has logged it, and is cleared
     * on window detach.
     */
    var pageFinishedListener: PageLoadListener? = null

    var firstLoadingUrl: String? = null
    /**
     * Non-null only from the moment a board detail URL is swapped for the lounge start page until
     * that page first finishes on the same host.
     */
    var oauthLandingUrl: String? = null
    var initialized = false
    /**
     * Milliseconds taken at page start, which onPageFinished subtracts to log the load time.
     */
    var loadingTime: Long = 0
    private val webViewLogger = Logger2.create("WegView")
    var apiServiceViewModel = ApiServiceViewModel()
    /**
     * Must be set before createView to skip cookie setup, and it also gates the cookie flush after
     * each finished page.
     */
    var useCookieManager = true

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun createView(inflater: LayoutInflater): View? {
        root = inflater.inflate(R.layout.nng_frag_webview, this, true)
        swipeLayout = root.findViewById(R.id.nng_refresh_layout)

        webView = root.findViewById(R.id.nng_webview)
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Adds the SDK tag at the "wv" token; an agent string without " wv" stays unchanged.
        webView.settings.userAgentString = webView.settings.userAgentString.replace(" wv" , "wv nng-1.3.3")
        webView.setVerticalScrollbarOverlay(true)
        webView.setHorizontalScrollbarOverlay(true)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.requestFocus()
        // Page script reaches the bridge as a global named by JAVASCRIPT_INTERFACE_ANDROID,
        // window.NngSdk by default.
        webView.addJavascriptInterface(SwipeRefreshBridge(context, swipeLayout), JAVASCRIPT_INTERFACE_ANDROID)
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // Cached content is used even when stale, and the network is used only when nothing is
        // cached.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        webView.settings.useWideViewPort = true

        webView.settings.setEnableSmoothTransition(true)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        webView.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.NNG_g_d8,
                null
            )
        )
        apiServiceViewModel = ApiServiceViewModel()
        if (useCookieManager) {
            // Third-party cookies are enabled for this WebView in particular, so webView must
            // already be found; any exception here is dropped and setup continues.
            try {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                cookieManager.setAcceptThirdPartyCookies(webView, true)
            } catch (e: Exception) {
            }
        }

        // 웹뷰 클라이언트 설정
        // each handler is inserted at the front, so the last one added is asked first
        webViewClient = CustomWebViewClient(this)
        // With insertion at the front, the final order is SslErrorHandler, ExternalLinkHandler,
        // DeepLinkHandler, AuthRedirectHandler, ErrorHandler, SdkUrlHandler.
        webViewClient.handlers!!.add(0, SdkUrlHandler(this))
        webViewClient.handlers!!.add(0, ErrorHandler(this))
        webViewClient.handlers!!.add(0, AuthRedirectHandler(this))
        webViewClient.handlers!!.add(0, DeepLinkHandler(this))
        webViewClient.handlers!!.add(0, ExternalLinkHandler(this))
        webViewClient.handlers!!.add(0, SslErrorHandler(this))
        // The uploader and chrome client take whatever activity ActivityHolder holds at creation
        // time.
        webViewFileUploader = WebViewFileUploader(ActivityHolder.activity)
        webViewClient.listener = this
        webChromeClient = CustomWebChromeClient()
        webChromeClient.listener = this
        webChromeClient.parentActivity = ActivityHolder.activity
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(webChromeClient)
        // Pull-to-refresh reloads the current page, and onPageStarted then stops the spinner.
        swipeLayout.setOnRefreshListener {
            webView.reload()
        }
        initialized = true
        // onDeliver uses webView, so a URL delivered before the view exists is only stored, then
        // loaded here; if no URL has been delivered, nothing loads.
        onDeliver(this.firstLoadingUrl)
        return root
    }

    override fun onViewRestored(savedInstanceState: Bundle?) {
        webViewLogger.d("onCreate")
    }

    override fun onViewCreated(rootView: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
    }

    override fun onPageLoadFailed(view: WebView, errorCode: Int, isInternet: Boolean) {
        webViewLogger.d("onPageLoadFailed " + view.originalUrl + " statusCode = " + errorCode)
        if (pageFinishedListener != null)
            pageFinishedListener?.onPageLoadFailed(webView, errorCode, isInternet)
    }

    override fun onPageStarted(view: WebView, url: String?) {
        webViewLogger.d("onPageStarted $url")
        loadingTime = System.currentTimeMillis()
        // stop pull down
        swipeLayout.isRefreshing = false
        if (pageFinishedListener != null)
            pageFinishedListener?.onPageStarted(view, url)
    }

    override fun onDeliver(data: Any?) {
        if (data is String) {
            firstLoadingUrl = data
            // a board detail page is opened through the lounge start page first and handed over in onPageFinished
            if (firstLoadingUrl != null && firstLoadingUrl!!.contains("/sdk_lounge/") && firstLoadingUrl!!.contains("/board/detail/")) {
                oauthLandingUrl = firstLoadingUrl
                firstLoadingUrl = NavigationManager.create(WebViewApi).getSdkDetail().url
            }
            if (firstLoadingUrl != null) {
                webView.loadUrl(firstLoadingUrl!!)
            }
        }
        super.onDeliver(data)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        webViewLogger.d("onPageFinished " + url + ", time : " + (System.currentTimeMillis() - loadingTime))
        // Only the lounge start page that was loaded for the detail gets the token and the landing
        // URL, whose backslashes and quotes are escaped for the script string.
        if (!oauthLandingUrl.isNullOrEmpty() && Uri.parse(url ?: "").host == Uri.parse(firstLoadingUrl ?: "").host) {
            // Example: a landing URL containing a\b is embedded as a\\b, so the quoted script
            // argument keeps its original characters.
            val landing = oauthLandingUrl!!.replace("\\", "\\\\").replace("\"", "\\\"")
            val javascript: String = if (NaverLoginAdapter.isLogin(ActivityHolder.activity!!)) {
                "javascript:window.nng.onLoadDetail(\"" + "Bearer " + NaverLoginAdapter.token() + "\",\"" + landing + "\");"
            } else {
                "javascript:window.nng.onLoadDetail(\"" + "null" + "\",\"" + landing + "\");"
            }
            view.loadUrl(javascript)
            // Clearing oauthLandingUrl makes the hand-over run once, and later finishes are only
            // passed to the listener.
            firstLoadingUrl = oauthLandingUrl
            this.oauthLandingUrl = null
        }
        if (pageFinishedListener != null)
            pageFinishedListener?.onPageFinished(view, url)
        if (useCookieManager) {
            // Writes the in-memory cookies to persistent storage after every finished page.
            CookieManager.getInstance().flush()
        }
    }

    override fun onShowFileChooser(
        view: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Returning true tells the WebView that the uploader has taken over filePathCallback and
        // will complete it.
        webViewFileUploader.upload(filePathCallback, fileChooserParams)
        return true
    }

    override fun onDetached() {
        webViewLogger.d("onDestroy")
    }

    override fun getParentActivity(): Activity {
        // Throws NullPointerException when no activity is held.
        return ActivityHolder.activity!!
    }


    override fun onHidden() {
        webViewLogger.d("onStop")
    }

    override fun onPaused() {
        webViewLogger.d("onPause")
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onShown() {
        webViewLogger.d("onResume")
    }

    override fun onAttached() {
        webViewLogger.d("onResume")
    }

    override fun getAnchorViewUsingByKeyboardDetector(): View? {
        return swipeLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
        webView.resumeTimers()
        webView.onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is dropped before the view is paused and destroyed, so no more page events
        // are passed on.
        pageFinishedListener = null
        webView.onPause()
        webView.pauseTimers()
        webView.destroy()
    }

    class SwipeRefreshBridge(context: Context?, swipeRefreshLayout: SwipeRefreshLayout) {
        private var swipeLayout: SwipeRefreshLayout

        @JavascriptInterface
        fun enableSwipeRefresh(enable: Boolean) {
            // JavaScript interface methods are called off the UI thread, so the change is posted
            // to the layout's thread.
            swipeLayout.post { swipeLayout.isEnabled = enable }
        }

        init {
            swipeLayout = swipeRefreshLayout
        }
    }

    fun setParentActivityForFullscreen(activity: Activity) {
        // webChromeClient is set in createView, so this must be called only after createView.
        webChromeClient.parentActivity = activity
    }
}
