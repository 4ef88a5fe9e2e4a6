/*
 * Hosts the sign-in page in a WebView and hands the redirect data back to the calling activity.
 * onInitData builds the authorization URL from the bundle and a fresh random state. onInitView
 * then sets up the title bar, the WebView and the retry button, and loads that URL. When a
 * navigation or intercepted request targets the redirect URI, returnResult sets RESULT_OK with the
 * payload and state and finishes; backing out past the page history sets RESULT_CANCELED instead.
 * Load errors swap the WebView for an error layout, which the retry button hides again.
 */
package com.wellevia.global.login.apple;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.apple.requestinspectorwebview.RequestInspectorWebViewClient;
import com.wellevia.global.login.apple.requestinspectorwebview.WebViewRequest;

import java.util.UUID;

public class FragmentAppleLogin extends BaseFragment {

    /**
     * Each field is annotated with the id name of its view in the layout named by getLayoutId.
     */
    @ViewMapping(type = "id", str_ID = "global_apple_login_view")
    WebView webView;
    @ViewMapping(type = "id", str_ID = "global_warm_net_retry")
    Button btnRetry;
    @ViewMapping(type = "id", str_ID = "global_warm_net_hint")
    TextView tvHint;
    @ViewMapping(type = "id", str_ID = "global_apple_view_progress")
    ProgressBar pbWebView;
    @ViewMapping(type = "id", str_ID = "global_warm_net_error")
    ConstraintLayout clErrorLayout;
    @ViewMapping(type = "id", str_ID = "global_apple_title")
    SdkHeadTitleView mHeadTitleView;

    /**
     * state is a new random UUID per onInitData call; it is sent in the authorization URL and
     * returned with the payload so the caller can match the two. All three values stay null when
     * no arguments were given.
     */
    String state;
    String authUrl;
    String redirect_uri;

    @Override
    protected String getLayoutId() {
        return "global_fragment_apple_login";
    }

    @Override
    protected void onInitView() {
        // initWebView reads redirect_uri and authUrl, so onInitData must have set them before this
        // runs.
        initTitleView();
        initWebView();
        initRetry();
    }

    protected void initTitleView() {
        mHeadTitleView.setRightVisibility(View.VISIBLE);
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_login_apple"));
        // Back walks the page history first, while close finishes the fragment without setting a
        // result here.
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                FragmentAppleLogin.this.onBackPressed();
            }

            @Override
            public void clickNavClose() {
                FragmentAppleLogin.this.finishSelf();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only when the page has no history left does back leave the fragment; callCancel then
        // reports RESULT_CANCELED so the platform fires its cancel callback.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            callCancel();
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        //开启js交互
        webSettings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持http形式内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.requestFocus();

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The client is given redirect_uri so it can recognise requests to it. The overrides below
        // add progress display, error handling and the two paths that deliver the redirect
        // payload.
        RequestInspectorWebViewClient webViewClient = new RequestInspectorWebViewClient(webView, redirect_uri) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.logError("--" + FragmentAppleLogin.class.getSimpleName() + "--onReceivedError : " +
                        error.getDescription() + error.getErrorCode());
                // Only main-frame failures replace the page with the error view; a failed
                // sub-resource leaves the page shown.
                if (null != request && request.isForMainFrame()) {
                    showErrorView();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 on the main frame show the error view; any other status is just
                // logged.
                if ((404 == statusCode || 500 == statusCode) && null != request && request.isForMainFrame()) {
                    showErrorView();
                }
                LogUtil.logError("--" + FragmentAppleLogin.class.getSimpleName() + "--statusCode : " + statusCode);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback carries no request to check, so every error it reports shows
                // the error view.
                showErrorView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbWebView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbWebView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps the WebView from loading the redirect URI itself; other
                // URLs load normally.
                return handleUrlOverride(view, request.getUrl());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull WebViewRequest request) {
                // the captured state carries the authorization code and id token, so only its length is logged
                LogUtil.logDebug("--" + FragmentAppleLogin.class.getSimpleName() + "-- state out length: " + request.getState().length());
                LogUtil.logDebug("--" + FragmentAppleLogin.class.getSimpleName() + "-- received url: " + request.getUrl());
                // With response_mode=form_post the payload is posted to the redirect URI, so this
                // path catches it. A request to that URI with a non-empty captured state returns
                // the state as the result, and the request still goes on to the superclass.
                if (request.getUrl().startsWith(redirect_uri) && !request.getState().isEmpty()) {
                    String backState = request.getState();
                    LogUtil.logDebug("--" + FragmentAppleLogin.class.getSimpleName() + "--Redirect shouldInterceptRequest state inner length: " + request.getState().length());
                    returnResult(backState);
                }
                return super.shouldInterceptRequest(view, request);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows load progress from 0 to 100, while onPageStarted and
                // onPageFinished show and hide it.
                pbWebView.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        LogUtil.logDebug("--" + FragmentAppleLogin.class.getSimpleName() + "--loadUrl: " + authUrl);
        webView.loadUrl(authUrl);
    }

    private void initRetry() {
        btnRetry.setText(ResourceHelper.getString(mActivity, "global_lib_retry"));
        tvHint.setText(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
        btnRetry.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        // The error view is hidden right after reload starts; a repeated failure shows it again
        // through the client's error callbacks.
        webView.reload();
        hideErrorView();
    }

    /**
     * These are the extras AppleLoginPlatform.onActivityResult reads. The state is the one from
     * onInitData, not the echoed one, so the platform can compare the two.
     */
    protected void returnResult(String redirectParams) {
        Intent intent = new Intent();
        intent.putExtra("apple_data", redirectParams);
        intent.putExtra("apple_state", state);
        mActivity.setResult(Activity.RESULT_OK, intent);
        finishSelf();
    }

    private boolean handleUrlOverride(WebView view, Uri url) {
        boolean isUrlOverridden = false;
        // For a redirect like <redirect_uri>?code=c1&state=s1, the text after the first '?'
        // becomes the payload. A redirect URL without '?' is still blocked but returns no result,
        // so the page stays open.
        if (null != url && url.toString().startsWith(redirect_uri)) {
            isUrlOverridden = true;
            LogUtil.logDebug("--" + FragmentAppleLogin.class.getSimpleName() + "--isUrlOverridden =" + url.toString());

            String urlString = url.toString();
            int index = urlString.indexOf("?");
            if (-1 != index) {
                String backState = urlString.substring(index + 1);
                LogUtil.logDebug("--" + FragmentAppleLogin.class.getSimpleName() + "--Redirect shouldOverrideUrlLoading state inner length: " + backState.length());

                returnResult(backState);
            }
        }
        return isUrlOverridden;
    }

    private void callCancel() {
        Intent intent = new Intent();
        // An empty intent with RESULT_CANCELED makes the platform call its cancel callback.
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        finishSelf();
    }

    private void hideErrorView() {
        clErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        clErrorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    protected void onInitData() {
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            state = UUID.randomUUID().toString();
            String clientId = bundle.getString(AppleLoginPlatform.KEY_CLIENT_ID);
            redirect_uri = bundle.getString(AppleLoginPlatform.KEY_REDIRECT);
            // The URL asks for both a code and an id token, delivered by form post, with name and
            // email scopes. clientId and redirect_uri are inserted exactly as given in the bundle.
            authUrl = "https://appleid.apple.com/auth/authorize" + "?response_type=code%20id_token&response_mode=form_post" +
                    "&client_id=" + clientId +
                    "&scope=name%20email" +
                    "&state=" + state +
                    "&redirect_uri=" + redirect_uri;
        }
    }
}
