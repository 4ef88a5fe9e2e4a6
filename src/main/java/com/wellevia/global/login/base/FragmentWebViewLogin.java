/*
 * Shows a login page in a WebView and reports the outcome to the hosting activity through
 * setResult. onInitData reads the page URL, title and the two intercept URLs from the fragment
 * arguments. onInitView then builds the title bar, configures and loads the WebView, and wires the
 * retry button, so it depends on those arguments having been read first. Network failures during a
 * load set loadError, which onPageFinished turns into the error layout and then clears. A
 * navigation that starts with reInterceptUrl ends the fragment with RESULT_OK and that URL, an
 * exact match on browserInterceptUrl opens it outside the app, and backing out of the first page
 * sets RESULT_CANCELED.
 */
package com.wellevia.global.login.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;

public class FragmentWebViewLogin extends BaseFragment {

    /**
     * The view fields are bound from layout ids looked up by name, and the setup methods use them
     * without null checks, so they need that binding to have run.
     */
    @ViewMapping(str_ID = "global_mail_ru_title", type = "id")
    SdkHeadTitleView titleView;

    @ViewMapping(str_ID = "global_mail_ru_login_view", type = "id")
    WebView webView;

    @ViewMapping(str_ID = "global_mail_ru_view_progress", type = "id")
    ProgressBar progressBar;

    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout errorLayout;

    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button retryButton;

    @ViewMapping(str_ID = "global_warm_net_hint", type = "id")
    TextView hintText;

    /**
     * 页面加载错误标记
     */
    private boolean loadError = false;

    private final String ssoHost = "sso.crunchyroll.com";
    private final String twitterApiUrl = "https://api.twitter.com";

    private void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void setupWebView() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Navigation and error callbacks feed the shared loadError flag, which is only acted on
        // when a page finishes loading.
        webView.setWebViewClient(new WebViewClient() {

            // This is the pre-M callback. Only timeout, connect, host-lookup and unknown errors
            // count as a network failure, so any other error code still leaves the page shown.
            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                LogUtil.logError("--FragmentWebViewLogin--onReceivedError: "+ errorCode + " " + description + " " + failingUrl);
                if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_UNKNOWN) {
                    loadError = true;
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView v, WebResourceRequest request, WebResourceError error) {
                LogUtil.logError("--FragmentWebViewLogin--onReceivedError M: "+ error.getDescription() + " " + error.getErrorCode());
                // The same four codes are tested here, and only a main-frame failure sets the
                // flag, so a failed image or script inside an otherwise loaded page does not hide
                // it.
                if (!isNetworkError(error)) {
                    return;
                }

                if (request.isForMainFrame()) {
                    loadError = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // The error view replaces the WebView only after loading ends. The flag is then
                // reset so the next load, such as one started by retry, is judged on its own
                // errors.
                if (loadError) {
                    showErrorView();
                } else {
                    hideErrorView();
                }
                loadError = false;

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP status errors are only logged and never set loadError, so a 404 or 500
                // response page stays visible.
                LogUtil.logError("--FragmentWebViewLogin--onReceivedHttpError: "+ errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
            }

            // Both overloads route to shouldInterceptUrl, and returning true stops the WebView
            // from loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldInterceptUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldInterceptUrl(url);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        LogUtil.logDebug("--FragmentWebViewLogin--loadUrl: "+loadUrl);
        webView.loadUrl(loadUrl);
    }

    private void setupButtons() {
        retryButton.setText(ResourceHelper.getString(mActivity, "global_lib_retry"));
        hintText.setText(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));

        retryButton.setOnClickListener(this::onRetryClick);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isNetworkError(WebResourceError error) {
        if (error == null) {
            return false;
        }
        int errorCode = error.getErrorCode();
        return errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_UNKNOWN;
    }

    //登录页加载地址
    private String loadUrl;
    //接受服务端返回的地址
    private String reInterceptUrl;
    //默认浏览器打开的地址
    private String browserInterceptUrl;

    /**
     * The redirect check is a prefix match, so a callback carrying a query still matches. For
     * example, with reInterceptUrl R, the URL R?code=abc&state=s1 is caught. The browser check
     * requires exact equality. An empty url, or null or empty intercept URLs, lets the WebView
     * load normally.
     */
    private boolean shouldInterceptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The redirect check runs first, so a URL that matches both settings finishes the login
        // rather than opening outside the app.
        if (!TextUtils.isEmpty(reInterceptUrl) && url.startsWith(reInterceptUrl)) {
            finishWithRedirect(url);
            return true;
        } else if (!TextUtils.isEmpty(browserInterceptUrl) && url.equals(browserInterceptUrl)) {
            openUri(Uri.parse(url));
            return true;
        }
        return false;
    }

    private void onRetryClick(View v) {
        // The error layout is hidden right away. If the reload fails again, onPageFinished shows
        // it once more.
        webView.reload();
        hideErrorView();
    }

    /**
     * The "redirectUrl" extra is the key the caller's onActivityResult reads to extract the code
     * and state.
     */
    protected void finishWithRedirect(String redirectUrl) {
        Intent intent = new Intent();
        intent.putExtra("redirectUrl", redirectUrl);
        mActivity.setResult(Activity.RESULT_OK, intent);
        finishSelf();
    }

    private void callCancel() {
        Intent intent = new Intent();
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        finishSelf();
    }

    private void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        LogUtil.logError("--FragmentWebViewLogin--showErrorView");
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_mail_ru_login";
    }

    /**
     * This uses the title read in onInitData, so argument parsing must come first.
     */
    protected void initTitleView() {
        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setRightVisibility(View.VISIBLE);
        titleView.setTitleText(title);
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {
                // Close finishes the fragment at once without walking back through the WebView
                // history.
                finishSelf();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first. Only on the first page does it leave and
        // report RESULT_CANCELED.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            callCancel();
        }
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // Without arguments every field stays null, so no navigation is intercepted and the title
        // is empty.
        if (bundle != null) {
            loadUrl = bundle.getString("loginLoadUrl");
            title = bundle.getString("headTitle");
            reInterceptUrl = bundle.getString("re_intercept");
            browserInterceptUrl = bundle.getString("browser_intercept");
            LogUtil.logError("--FragmentWebViewLogin--mReInterceptedUrl = "+ reInterceptUrl);
        }
    }

    @Override
    protected void onInitView() {
        initTitleView();
        setupWebView();
        setupButtons();
    }

    private String title;
}
