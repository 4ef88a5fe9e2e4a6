/*
 * A RelativeLayout that shows a web page over the video at a size taken from the screen, with a
 * network-error layout it creates on first need. onUpdateInfo shows or hides the container. On the
 * first visible call that has a non-empty link, it looks up the vodWebView child, configures it
 * and loads the link. Every visible call resizes the web view to a 16:9 box scaled by a percentage
 * and hides the error layout. Load errors show the error layout, whose buttons call back here to
 * reload the page or close the whole VodShowUtil session. If the web view's renderer process dies,
 * the web view is swapped for a new one so a later update can rebuild it.
 */
package com.wellevia.activity.video.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtil;
import com.wellevia.activity.utils.ScreenUtil;
import com.wellevia.activity.video.live.ErrorReporter;
import com.wellevia.activity.widget.NetErrorLayout;

public class VodWebViewContainer extends RelativeLayout implements NetErrorLayout.NetErrorListener {
    private WebView mWebView;
    private NetErrorLayout mNetErrorLayout;
    public VodWebViewContainer(Context context) {
        super(context);
    }

    public VodWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodWebViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 隐藏错误页面
     */
    public void hideErrorLayout() {
        // Posted to the view's queue, so the change happens on a later pass. Nothing happens until
        // showErrorLayout has created the error layout.
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mNetErrorLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onErrorClose() {
        // Closes the whole static VodShowUtil session, not just this container.
        VodShowUtil.close();
    }

    @Override
    public void onReload() {
        // Reloads whatever page the current web view holds. Does nothing after a renderer loss has
        // cleared it.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void onUpdateInfo(String linkUrl, int scaleSize, boolean flag) {
        if (flag) {
            setVisibility(VISIBLE);
            // false only on the call that first looks the web view up; settings and loading happen then
            boolean needCreate = true;
            // The layout must contain a vodWebView child; otherwise mWebView stays null and the
            // size lines below throw. If that first call has an empty link, later calls see
            // needCreate true and never configure or load the page.
            if (mWebView == null) {
                needCreate = false;
                mWebView = findViewById(ResourceUtil.getId(getContext(), "vodWebView"));
            }
            // th is the largest unit for which a 16:9 box fits the screen. For a 1080×1920 screen,
            // th = min(67.5, 213.3) = 67.5. With scaleSize 50, w = 67.5·16·50/100 = 540 and h =
            // 67.5·9·50/100 = 303.75, truncated to 303.
            float th = Math.min(ScreenUtil.getScreenWidth(mWebView.getContext()) / 16.0f,
                ScreenUtil.getScreenHeight(mWebView.getContext()) / 9.0f);
            int w = (int)(th * 16 * scaleSize / 100);
            int h = (int)(th * 9 * scaleSize / 100);

            Logger.d("OnUpdateInfo width=" + w + ", height=" + h);
            mWebView.setBackgroundColor(0);
            if (!TextUtils.isEmpty(linkUrl) && mWebView != null && !needCreate) {
                WebSettings webSettings = mWebView.getSettings();
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setGeolocationEnabled(true);
                mWebView.getSettings().setDatabaseEnabled(true);
                mWebView.getSettings().setDomStorageEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setTextZoom(100);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                mWebView.setWebChromeClient(new WebChromeClient());
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setAllowFileAccess(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setMediaPlaybackRequiresUserGesture(false);
                // Only the older onReceivedError overload shows the error layout. The
                // request-based overload and HTTP errors are only reported to ErrorReporter.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        showErrorLayout();
                        ErrorReporter.reportError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        ErrorReporter.reportError(view, request, error);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // JavaScript is enabled again after every finished page.
                        view.getSettings().setJavaScriptEnabled(true);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        ErrorReporter.reportHttpError(view, request, errorResponse);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the WebView load every link itself, inside this
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                        Logger.d("VodWebViewContainer onRenderProcessGone detail = " + detail + ", view = " + view);
                        if(detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            Logger.d("VodWebViewContainer onRenderProcessGone didCrash = " + detail.didCrash()
                                + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                        }
                        // A new WebView takes the dead one's position, id and layout params but
                        // none of its settings, client or page. Clearing mWebView makes the next
                        // onUpdateInfo find the new view by id, treat it as a first lookup, and
                        // configure and reload it when a link is given.
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            int index = parent.indexOfChild(view);
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            parent.removeView(view);
                            WebView fresh = new WebView(getContext());
                            fresh.setId(view.getId());
                            parent.addView(fresh, index, lp);
                        }
                        view.destroy();
                        if (mWebView == view) {
                            mWebView = null;
                        }
                        // handled here so the app process is not killed with the renderer
                        return true;
                    }
                });

                mWebView.setBackgroundColor(0);
                mWebView.setInitialScale(2);
                ActivitySDK.getInstance().setUniWebView(mWebView, null);
                mWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                mWebView.loadUrl(linkUrl);

                Logger.d("webview loadurl=" + linkUrl);
            }
            if (mWebView != null) {
                // Runs on every visible update. The web view's layout params must be
                // RelativeLayout.LayoutParams for this cast to succeed.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                layoutParams.width = w;
                layoutParams.height = h;
                mWebView.setLayoutParams(layoutParams);
            }
            // Each visible update hides any error layout left from an earlier failure.
            hideErrorLayout();
            Logger.e("OnUpdateInfo down");
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 显示错误页面
     */
    public void showErrorLayout() {
        // The first call builds the error layout and adds it as a full-size child on the calling
        // thread right away. Later calls only post a change back to visible, so each error reuses
        // the same layout.
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.e("LiveShowView showErrorLayout");
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    mNetErrorLayout.showErrorImage(-1, true);
                }
            });
        }
        else {
            mNetErrorLayout = new NetErrorLayout(getContext());
            mNetErrorLayout.setNetErrorListener(this);
            this.addView(mNetErrorLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mNetErrorLayout.setBackgroundColor(Color.WHITE);
            mNetErrorLayout.showErrorImage(-1, true);
        }
    }
}
