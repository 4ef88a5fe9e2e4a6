/*
 * Shows a web page in a WebView whose URL and nav-bar flag come from the fragment arguments, with
 * a progress bar, an optional title bar and an error view that replaces the page on main-frame
 * failures. setViews configures the WebView and its clients and ends by loading mUrl, so the
 * arguments read in onInitData must already be set when onInitView runs. mUrl is shared state:
 * shouldOverrideUrlLoading overwrites it on each navigation, and the retry button reloads whatever
 * it holds. File uploads start in onShowFileChooser and finish in onActivityResult through the
 * stored uploadFiles callback.
 */
package com.wellevia.global.core.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentWebView extends BaseLanguageFragment {
    public static final String TAG = "---BaseFragmentWebView---";

    /**
     * Argument keys read in onInitData; the nav-bar flag defaults to false when absent.
     */
    public static final String EXTRA_WEBVIEW_URL = "webview_url";
    public static final String EXTRA_SHOW_NAVBAR = "webview_showNavbar";

    /**
     * A title longer than this is cut to its first 9 characters plus "...", so a 15-character
     * title becomes 12 characters.
     */
    private static final int TITLE_MAX_LENGTH = 10;

    @ViewMapping(str_ID = "global_base_web_view_progress", type = "id")
    private ProgressBar mProgressBar;
    @ViewMapping(str_ID = "global_base_web_view_web", type = "id")
    private WebView mWebView;
    @ViewMapping(str_ID = "global_base_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    // ==================== 加载失败视图 ====================
    @ViewMapping(str_ID = "global_base_prompt_error", type = "id")
    private ConstraintLayout mErrorView;
    @ViewMapping(str_ID = "global_base_web_view_retry", type = "id")
    private Button mRetryBtn;
    // =======================================================

    private String mUrl;
    /**
     * Controls both whether the head title view is shown and whether received page titles are
     * applied to it.
     */
    private boolean isShowNavbar;

    /**
     * Pending callback from onShowFileChooser; it is answered in onActivityResult and then cleared
     * so it is not answered twice.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Collects each non-empty, shortened page title while the nav bar is shown; it is only emptied
     * in onDestroy.
     */
    private List<String> titles = null;
    /**
     * Set to true by showErrorView and reset to false at the start of every loadUrl.
     */
    private boolean isReceiveError;

    /**
     * Reverses showErrorView; the retry button calls it before reloading so the WebView is visible
     * again.
     */
    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Every load goes through here so the error flag is reset before a new attempt; error
     * callbacks during that load set it again.
     */
    private void loadUrl(String url) {
        // 重新加载，一切归零
        isReceiveError = false;

        mWebView.loadUrl(url);
    }

    /**
     * Request code 0 is the one onActivityResult matches; any MIME type is accepted and the
     * chooser has an empty title.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, ""), 0);
    }

    private void setViews() {
        // With the nav bar shown, the back arrow goes through onBackPressed, which steps back in
        // WebView history before leaving; the close button does nothing.
        if (isShowNavbar) {
            mHeadTitleView.setVisibility(View.VISIBLE);
            mHeadTitleView.setLeftVisibility(View.VISIBLE);

            mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
                @Override
                public void clickNavBack() {
                    onBackPressed();
                }

                @Override
                public void clickNavClose() {
                }
            });
        } else {
            mHeadTitleView.setVisibility(View.GONE);
        }

        // 重新加载
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();

                loadUrl(mUrl);
            }
        });

        // Page fits the screen with no zoom, JavaScript is on, nothing is cached, DOM storage is
        // off and mixed HTTP content on HTTPS pages is blocked.
        WebSettings settings = mWebView.getSettings();

        // 支持缩放，默认为true
        settings.setSupportZoom(false);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(false);
        // 设定是否一开始缩放整个页面
        settings.setLoadWithOverviewMode(true);
        // 设定WebView是否支持viewport宽度
        settings.setUseWideViewPort(true);
        // 设定WebView是否自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 设置是否允许执行JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置WebView中布局算法，默认为NARROW_COLUMNS
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置是否显示WebView的保存密码，默认为true
        settings.setSavePassword(false);
        // 设置是否显示WebView的保存表格数据，默认为true
        settings.setSaveFormData(false);
        // 设置用户缓存策略，默认为LOAD_DEFAULT
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 打开或关闭DOM存储API功能
        settings.setDomStorageEnabled(false);


        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);


        // Both overloads store the requested URL in mUrl before deciding, because shouldOverride
        // and the retry button read it from there.
        mWebView.setWebViewClient(new WebViewClient() {
            // 拦截跳转页面
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.logDebug(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());

                mUrl = request.getUrl().toString();
                return shouldOverride();
            }

            // 用于拦截跳转页面（旧版本）
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logDebug(TAG + "shouldOverrideUrlLoading : < N " + url);

                mUrl = url;
                return shouldOverride();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);

                super.onPageStarted(view, url, favicon);
            }

            // 网络异常处理
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                LogUtil.logError(TAG + "onReceivedError : errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);

                showErrorView();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                LogUtil.logError(TAG + "onReceivedError : ");

                // 只有当接收到主资源时，才进行处理，子资源（如图片等）无需处理。
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            // HTTP错误处理
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 swap to the error view; other statuses are only logged. This
                // check applies only to the main frame, not to sub-resources.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showErrorView();
                }

                LogUtil.logError(TAG + "statusCode : " + statusCode);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is shown in onPageStarted and hidden in onPageFinished; this
                // only updates its value.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.logDebug(TAG + "onReceivedTitle : " + title);

                // Null or empty titles are not stored in the list, but are still passed to
                // setTitleText.
                if (isShowNavbar) {
                    if (title != null && title.length() > 0) {
                        if (title.length() > TITLE_MAX_LENGTH) {
                            // For example a 12-character title "ABCDEFGHIJKL" becomes
                            // "ABCDEFGHI...".
                            title = title.substring(0, TITLE_MAX_LENGTH  - 1) + "...";
                        }

                        if (titles == null) {
                            titles = new ArrayList<String>();
                        }
                        titles.add(title);
                    }

                    mHeadTitleView.setTitleText(title);
                }
            }

            // For Lollipop 5.0+
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer the callback, which happens
                // later in onActivityResult.
                uploadFiles = filePathCallback;
                openFileChooseProcess();

                return true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved here; the URL is handed to whatever app handles
                // ACTION_VIEW, and if none exists the failure is only logged.
                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.logError(TAG + "onDownloadStart : no app for " + url);
                }
            }
        });

        // First load, using the URL from the fragment arguments.
        loadUrl(mUrl);
    }

    /**
     * Returning true cancels the WebView's own navigation. A null hit test lets the load through,
     * even for non-http URLs, because it is checked first. Any URL not starting with "http" is
     * blocked. An http URL with a known hit type is loaded again explicitly in this WebView; with
     * UNKNOWN_TYPE the WebView loads it itself.
     */
    private boolean shouldOverride() {
        WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
        if (null == hitTestResult) {
            return false;
        }

        int type = hitTestResult.getType();

        // 禁止打开第三方
        if (!mUrl.startsWith("http")) {
            return true;
        }

        // 这是一个http请求
        if (type != WebView.HitTestResult.UNKNOWN_TYPE) {
            mWebView.clearFocus();
            // inner load
            mWebView.loadUrl(mUrl);

            return true;
        }

        return false;
    }

    /**
     * Hides the page, records the error and blanks the title so an old page title is not left over
     * the error view.
     */
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isReceiveError = true;
        if (isShowNavbar) {
            mHeadTitleView.setTitleText("");
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_base_webview";
    }

    /**
     * Only RESULT_CANCELED answers a pending callback (with null); other non-OK result codes
     * return without touching it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            if (Activity.RESULT_CANCELED == resultCode && uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
            return;
        }

        if (requestCode == 0) {
            if (uploadFiles != null) {
                // On the OK path the result is data.getData(), or null when no Intent came back,
                // so the array always holds one element that may be null.
                Uri result = (data == null || Activity.RESULT_OK != resultCode) ? null :
                        data.getData();
                Uri[] results = {result};

                uploadFiles.onReceiveValue(results);
                uploadFiles = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and only leaves the fragment when there is none
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Stops loading, detaches child views and destroys the WebView, then drops the reference
        // so a second onDestroy skips this block.
        if (mWebView != null) {
            mWebView.stopLoading();

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        if (titles != null) {
            titles.clear();
            titles = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onInitData() {
        // Without arguments mUrl stays null and the nav bar stays hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_WEBVIEW_URL);
            isShowNavbar = bundle.getBoolean(EXTRA_SHOW_NAVBAR, false);
        }
        LogUtil.logDebug(TAG + "url : " + mUrl);
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        setViews();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
