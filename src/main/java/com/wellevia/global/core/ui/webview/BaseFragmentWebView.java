/*
 * Hosts a WebView in a fragment: it loads the URL from its arguments and shows an optional toolbar
 * for back, forward, reload, open in browser and close. When the main page fails, an error view
 * takes the WebView's place. Interceptors are gathered through addWebViewInterceptor(s) and from
 * the static list on WebViewProxyActivity. They are asked about every navigation, told when a page
 * becomes visible, and told when the page is closed. setViews reads mUrl and isShowNavbar and
 * starts the first load, so onInitData must have filled them first.
 */
package com.wellevia.global.core.ui.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.LoadErrorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The views are bound by the ViewMapping annotations from the string ids given, and the layout is
 * named by getLayoutId.
 */
public class BaseFragmentWebView extends BaseLanguageFragment {

    public static final String TAG = "---BaseFragmentWebView---";

    /**
     * Argument keys read in onInitData; EXTRA_TITLE is declared here but not read by this class.
     */
    public static final String EXTRA_WEBVIEW_URL = "webview_url";
    public static final String EXTRA_TITLE = "webview_title";
    public static final String EXTRA_SHOW_NAVBAR = "webview_showNavbar";

    @ViewMapping(str_ID = "global_base_web_view_title", type = "id")
    private ConstraintLayout mTitleView;
    @ViewMapping(str_ID = "global_img_back", type = "id")
    private ImageView mBack;
    @ViewMapping(str_ID = "global_img_go", type = "id")
    private ImageView mGo;
    @ViewMapping(str_ID = "global_img_refresh", type = "id")
    private ImageView mRefresh;
    @ViewMapping(str_ID = "global_img_browser", type = "id")
    private ImageView mBrowser;
    @ViewMapping(str_ID = "global_img_close", type = "id")
    private ImageView mClose;
    
    @ViewMapping(str_ID = "global_base_web_view_web", type = "id")
    private WebView mWebView;
    
    @ViewMapping(str_ID = "global_base_web_view_progress", type = "id")
    private ProgressBar mProgressBar;
    @ViewMapping(str_ID = "global_base_web_view_error", type = "id")
    private LoadErrorView mErrorView;

    /**
     * Starts as the argument URL and is overwritten on every intercepted navigation, so the
     * browser button and the retry button act on the last requested URL, not the first one.
     */
    private String mUrl;
    private boolean isShowNavbar;

    /**
     * Kept in registration order; the first interceptor that claims a navigation stops the others
     * from being asked.
     */
    private final List<WebViewInterceptor> mInterceptors = new ArrayList<>();

    @Override
    protected String getLayoutId() {
        return "global_fragment_base_webview";
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        return Collections.emptyList();
    }

    /**
     * Registers an interceptor for page navigation and close events.
     */
    public void addWebViewInterceptor(WebViewInterceptor interceptor) {
        // A null interceptor is dropped here, so the loops over mInterceptors never meet null.
        // Duplicates are kept and then receive every callback twice.
        if (null != interceptor) {
            mInterceptors.add(interceptor);
        }
    }

    /**
     * Registers interceptors for page navigation and close events.
     */
    public void addWebViewInterceptors(List<WebViewInterceptor> interceptors) {
        // A null or empty list adds nothing; otherwise every element is appended as is, including
        // any nulls.
        if (null != interceptors) {
            if (!interceptors.isEmpty()) {
                mInterceptors.addAll(interceptors);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. Only when there is no page to return to are the
        // interceptors told the page is closing, before the fragment's own back handling runs.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            for (WebViewInterceptor interceptor : mInterceptors) {
                interceptor.onWebViewClosed();
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped, emptied and destroyed, then nulled so it is not used again;
        // onDestroy may run after the view was never created, hence the null check.
        if (null != mWebView) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        mInterceptors.clear();
        // The static list on WebViewProxyActivity is emptied as well, so interceptors registered
        // for this page do not carry over to the next web page that is opened.
        WebViewProxyActivity.webViewInterceptors.clear();
        LogUtil.logDebug("mInterceptors size : " + mInterceptors.size());

        super.onDestroy();
    }

    @Override
    protected void onInitData() {
        // With no arguments, mUrl stays null and isShowNavbar stays false, so the toolbar is
        // hidden.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mUrl = bundle.getString(EXTRA_WEBVIEW_URL);
            isShowNavbar = bundle.getBoolean(EXTRA_SHOW_NAVBAR);
        }

        LogUtil.logDebug("mUrl = " + mUrl + ", isShowNavbar = " + isShowNavbar);

        // If there are other interceptors
        List<WebViewInterceptor> interceptors = WebViewProxyActivity.webViewInterceptors;
        // Interceptors placed on WebViewProxyActivity before this fragment starts are copied in
        // here, after any that were added directly.
        if (null != interceptors && !interceptors.isEmpty()) {
            addWebViewInterceptors(interceptors);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        setViews();
    }

    private void setViews() {
        // The whole toolbar row is shown or removed by the single EXTRA_SHOW_NAVBAR flag; GONE
        // also frees its space.
        int isShow = isShowNavbar ? View.VISIBLE : View.GONE;
        mTitleView.setVisibility(isShow);

        // The back arrow shares onBackPressed, so it first goes back in history and only closes
        // when none is left.
        mBack.setOnClickListener(v -> onBackPressed());

        mGo.setOnClickListener(v -> {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        });

        mRefresh.setOnClickListener(v -> {
            hideErrorView();
            mWebView.reload();
        });

        // Opens the current mUrl in another app; if no app can take it, the failure is only
        // logged.
        mBrowser.setOnClickListener(v -> openOutside(mUrl, "open browser failed"));

        // Unlike back, close ignores the history: interceptors are notified and the page finishes
        // at once.
        mClose.setOnClickListener(v -> {
            for (WebViewInterceptor interceptor : mInterceptors) {
                interceptor.onWebViewClosed();
            }

            finishSelf();
        });

        // Retry reloads mUrl, which is the last requested URL and may differ from the page that
        // failed.
        mErrorView.setRetryListener(v -> {
            hideErrorView();
            loadUrl(mUrl);
        });

        // WebSettings
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        // Scale the page as a whole, and then scale it to fit the width of the webview
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Load images
        settings.setLoadsImagesAutomatically(true);
        // JavaScript has to be on for pages to call the AppBridge interface registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// Support narrow page
        settings.setSavePassword(false);// Disable password
        settings.setSaveFormData(false); // Disable saving record of form entry
        // No cache and no DOM storage mean each load fetches afresh and pages cannot keep local
        // storage between loads.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //Do not use cache
        settings.setDomStorageEnabled(false);// Disable local DOM storage
        mWebView.requestFocus();


        // Pages reach this object as the JavaScript global AppBridge; only its methods marked
        // JavascriptInterface are callable.
        GlobalNativeBridge nativeBridge = new GlobalNativeBridge(mActivity);
        mWebView.addJavascriptInterface(nativeBridge, "AppBridge");

        // Scrollbars overlay the content inside the padded area
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // An HTTPS page will not load any HTTP subresource.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);


        // WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * Used to display error pages when loading web pages
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback reports every load error and shows the error view without
                // checking whether it came from the main frame.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logDebug(TAG + "onReceivedError : errorCode = " + errorCode
                        + " description = " + description + " failingUrl = " + failingUrl);
                showErrorView();
            }

            /**
             * Used to intercept page redirection
             */
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.logDebug(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());

                // mUrl is updated before the interceptors run, so it holds the requested URL even
                // when an interceptor blocks the load.
                mUrl = request.getUrl().toString();
                // Returning true here stops the WebView from loading the URL; when no interceptor
                // claims it, the default handling lets it load.
                for (WebViewInterceptor interceptor : mInterceptors) {
                    if (interceptor.onShouldOverrideUrlLoading(view, request)) {
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            /**
             * Used to display error pages when loading web pages
             */
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.logDebug(TAG + "onReceivedError : ");
                // Failures of images, scripts and other subresources are ignored; only a main page
                // error hides the content.
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            /**
             * Used to intercept page redirection
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logDebug(TAG + "shouldOverrideUrlLoading : < N " + url);

                // Same flow as the request-based overload, for callers that receive only the URL
                // string.
                mUrl = url;
                for (WebViewInterceptor interceptor : mInterceptors) {
                    if (interceptor.onShouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                for (WebViewInterceptor interceptor : mInterceptors) {
                    interceptor.onPageCommitVisible(view, url);
                }
            }

            /**
             * Used to hide loading progress bar
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar however loading ends, including after an error.
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            /**
             * Used to show loading progress bar
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown again on every new page, because onPageFinished hid it.
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            /**
             * Used to display error pages when loading web pages
             */
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    int statusCode = errorResponse.getStatusCode();
                    // Only 404 and 500 show the error view; for example a 403 main page is still
                    // shown and its code is only logged.
                    if (404 == statusCode || 500 == statusCode) {
                        showErrorView();
                    }
                    LogUtil.logDebug(TAG + "statusCode : " + statusCode);
                }
            }
        });

        // WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * Used to display H5 page loading progress and display it through
             * a ProgressBar
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, and the bar's range matches it unless the layout
                // changes its maximum.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            /**
             * Used to receive web page title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.logDebug(TAG + "onReceivedTitle : " + title);
            }

            /**
             * Leaves file choosing to the default behaviour
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Defers to the default, which returns false, so pages get no file picker here.
                return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not saved by the WebView; the URL is handed to an outside app.
                openOutside(url, "open download failed");
            }
        });

        loadUrl(mUrl);
    }

    /** Hands the URL to an app that views it; with none, or on any other failure, only logs. */
    private void openOutside(String url, String failure) {
        try {
            // ACTION_VIEW lets the system pick an app for the URL. A missing app or an unparsable
            // URL ends in the catch block, which only logs.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(TAG + failure, e);
        }
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * The error view and the WebView are toggled together, so only one of them is visible at a
     * time.
     */
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }
}
