/*
 * Wraps one FastWebView per scene. Load builds the view from the scene's configured index URL plus
 * an optional query, sets it up through initWebView, and starts loading it hidden. hibernate tears
 * the view down on the main thread. The chrome and view clients installed by initWebView update
 * the public flags loadFinish, loadFail, netErrorNeedRelease and pageRendered. They report state
 * changes through setWebViewState, which broadcasts a WEBVIEWCHANGE event. Load builds a new view
 * only when none exists or the current one reports itself released.
 */
package com.tencent.vasd.h5ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.vasd.config.ScenesConfig;
import com.tencent.vasd.constants.ConstantEnum;
import com.tencent.vasd.entities.WebViewLoadEntity;
import com.tencent.vasd.utils.LogHandler;
import com.tencent.vasd.utils.Observer.EventManager;
import com.tencent.vasd.webview.FastWebView;
import com.tencent.vasd.webview.client.MonitorWebChromeClient;
import com.tencent.vasd.webview.client.MonitorWebViewClient;
import com.tencent.vasd.webview.config.CacheConfig;
import com.tencent.vasd.webview.config.DefaultMimeTypeFilter;
import com.tencent.vasd.webview.config.FastCacheMode;
import com.tencent.vasd.webview.cookie.FastCookieManager;

import java.io.File;

import okhttp3.Cookie;

public class WebViewEntity {
    /**
     * Null until Load creates it, and set back to null by hibernate. Load treats a non-null,
     * unreleased value as already loaded and does nothing.
     */
    protected FastWebView fastWebView = null;
    private Context mContext = null;
    private ScenesConfig mScenesConfig = null;
    private int mSceneID = -1;
    /**
     * Set once when the entity is constructed, so the finish log measures time since construction,
     * not since the latest Load.
     */
    private long startTime = SystemClock.uptimeMillis();
    private ConstantEnum.WebViewState webViewState = ConstantEnum.WebViewState.INIT;
    /**
     * Set by a console error before loadFinish, by any received network or HTTP error, or by an
     * error title. It is cleared only in hibernate's posted teardown.
     */
    public boolean netErrorNeedRelease = false;
    public boolean loadFail = false;
    public boolean loadFinish = false;
    public boolean pageRendered = false;
    private boolean hasLowError = false;
    private String mUrl = "";

    /**
     * Only stores its arguments; no WebView exists until Load is called.
     */
    public WebViewEntity(Context context, ScenesConfig scenesConfig, int sceneID) {
        mContext = context;
        mScenesConfig = scenesConfig;
        mSceneID = sceneID;
    }

    /**
     * Requires fastWebView to be already constructed, as Load does right before calling this. It
     * also reads mContext, so Load must assign the context first.
     */
    private void initWebView() {
        fastWebView.setFocusable(true);
        fastWebView.setFocusableInTouchMode(true);

        // Remote inspection of page content is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (fastWebView != null) {
            // A fully transparent background lets whatever is behind the view show until the page
            // paints.
            fastWebView.setBackgroundColor(Color.parseColor("#00000000"));
        }

        WebSettings webSettings = fastWebView.getSettings();
        // enable JavaScript
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // enable DOM storage API
        webSettings.setDomStorageEnabled(true);
        // enable Database setting
        webSettings.setDatabaseEnabled(true);
        // 启用或禁用应用程序缓存api,默认值为false
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 启用或禁用WebView的默认加载模式
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否支持使用屏幕控件或手势进行缩放，默认值为false。
        webSettings.setSupportZoom(true);
        // 将此设置为true，以设置WebView正在使用的内置缩放控件。默认值为false。
        webSettings.setBuiltInZoomControls(false);
        // 设置为false，以禁用WebView的缩放机制，但保持缩放功能
        webSettings.setDisplayZoomControls(false);
        // 设置当前WebView的默认文本编码名称
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 此设置确定在WebView上应用文本的缩放百分比。默认值为100。
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        fastWebView.setWebChromeClient(new MonitorWebChromeClient(mSceneID) {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level console messages count, and only while the page has not reached
                // 100% progress.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    if (!loadFinish) {
                        netErrorNeedRelease = true;
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A page-opened window gets a throwaway WebView whose first navigation is handed
                // to the system as an ACTION_VIEW intent. Returning true stops the URL from
                // loading inside it.
                WebView subWebView = new WebView(view.getContext());
                // Create dynamically a new webview a set client
                subWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        Intent web_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                        // NEW_TASK is needed because mContext is not guaranteed to be an Activity.
                        web_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(web_intent);
                        } catch (ActivityNotFoundException e) {
                            Log.w("FastWebView", "no app for " + request.getUrl());
                        }
                        return true;
                    }
                });
                // Hook the webView Transport to the client just created
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(subWebView);
                // Send the message back to its target
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress callback, even one reporting 0, marks the page as rendered.
                if (!pageRendered) pageRendered = true;
                // At 100 the state becomes SUCCESS and the time is logged in whole seconds by
                // integer division. For example, 2500 ms logs as "2s".
                if (newProgress == 100) {
                    setWebViewState(ConstantEnum.WebViewState.SUCCESS);
                    loadFinish = true;
                    Scene.Log(LogHandler.remoteVerboseLog("Load webView Finish：" + (SystemClock.uptimeMillis() - startTime) / 1000 + "s", mSceneID, mScenesConfig, Thread.currentThread().getStackTrace()[0]));
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // A matching page title counts as a full load failure and is reported with error
                // message "404", whatever the real status was.
                if (title.contains("404 Not Found") || title.contains("网页无法打开")) {
                    loadFail = true;
                    netErrorNeedRelease = true;
                    setWebViewState(ConstantEnum.WebViewState.FAIL, "404");
                }
            }
        });
        fastWebView.setWebViewClient(new MonitorWebViewClient(mSceneID) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                netErrorNeedRelease = true;
                // Only a failure of the .html document fails the page. Sub-resource errors just
                // set hasLowError, while netErrorNeedRelease is set either way. The query that
                // Load may append is left out of the suffix check.
                if (failingUrl.split("\\?")[0].endsWith(".html")) {
                    loadFail = true;
                    setWebViewState(ConstantEnum.WebViewState.FAIL, "" + errorCode);
                } else {
                    hasLowError = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                netErrorNeedRelease = true;
                // The same suffix rule applies to HTTP status errors, with the status code as the
                // error message, so a missing index.html reports "404".
                if (request.getUrl().toString().split("\\?")[0].endsWith(".html")) {
                    loadFail = true;
                    setWebViewState(ConstantEnum.WebViewState.FAIL, "" + errorResponse.getStatusCode());
                } else {
                    hasLowError = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overrides only delegate to MonitorWebViewClient and leave its behaviour
                // unchanged.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        //设置缓存模式
        webSettings.setCacheMode(isAvailable(mContext) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        //开启混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies and mixed HTTP/HTTPS content are allowed only on API levels
            // where these settings exist.
            CookieManager.getInstance().setAcceptThirdPartyCookies(fastWebView, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Each scene gets its own cache directory. For example, scene 3 uses the cache dir
        // followed by "/3".
        CacheConfig cacheConfig = new CacheConfig.Builder(mContext)
                .setCacheDir(mContext.getCacheDir() + File.separator + String.valueOf(mSceneID))
                .setExtensionFilter(new DefaultMimeTypeFilter() {
                })
                .build();
        // A single "cache_files" task anywhere in the scene's task list switches the cache to
        // FORCE; otherwise it stays DEFAULT.
        FastCacheMode mCacheMode = FastCacheMode.DEFAULT;
        if (mScenesConfig != null && mScenesConfig.data != null && mScenesConfig.data.tasks != null && mScenesConfig.data.tasks.size() > 0) {
            for (ScenesConfig.Task task : mScenesConfig.data.tasks) {
                if (task.command.equals("cache_files")) {
                    mCacheMode = FastCacheMode.FORCE;
                }
            }
        }
        fastWebView.setCacheMode(mCacheMode, cacheConfig);
        // The interceptor forwards every request unchanged down the chain.
        fastWebView.addResourceInterceptor(
                chain -> chain.process(chain.getRequest())
        );

        CookieManager.getInstance().setAcceptCookie(true);
        FastCookieManager fastCookieManager = fastWebView.getFastCookieManager();
        // Only cookie names are logged so session values stay out of the log
        fastCookieManager.addRequestCookieInterceptor(
                (url, cookies) -> {
                    for (Cookie cookie : cookies) {
                        Log.v("FastWebView", "request cookies: " + cookie.name());
                    }
                    return cookies;
                }
        );
        fastCookieManager.addResponseCookieInterceptor(
                (url, cookies) -> {
                    for (Cookie cookie : cookies) {
                        Log.v("FastWebView", "response cookies: " + cookie.name());
                    }
                    return cookies;
                }
        );
    }

    public synchronized void Load(Activity mainActivity, Context context, String... query) {
        mContext = context;
        if (fastWebView != null && !fastWebView.isReleased()) {
            System.out.println("already exec preLoad, fastWebView=" + fastWebView.toString());
            return;
        }
        System.out.println("------------- start once load -------------");
        mUrl = mScenesConfig.data.configure.index;
        if (null != query && query.length > 0) {
            if (mUrl.contains("?")) {
                mUrl = mUrl + "&" + query[0];
            } else if (query[0].length() > 0) {
                mUrl = mUrl + "?" + query[0];
            }
        }

        System.out.println("create new webview instance.");
        // The shared InternalContext takes the activity as its base, and the view is built on its
        // mutable context rather than directly on the activity.
        final InternalContext internalContext = InternalContext.getInstance();
        internalContext.setBaseContext(mainActivity);
        fastWebView = new FastWebView(internalContext.getMutableContext());
        fastWebView.setSceneConfig(mScenesConfig);
        initWebView();
        try {
            // The view starts hidden, so showing it is left to the caller. Only hasLowError and
            // pageRendered are reset here; loadFinish, loadFail and netErrorNeedRelease are reset
            // only by hibernate.
            fastWebView.setVisibility(View.GONE);
            hasLowError = false;
            pageRendered = false;
            fastWebView.loadUrl(mUrl, null);
        } catch (Exception ex) {
            // The failure is logged remotely with the first stack frame, then rethrown so the
            // caller still sees it.
            Scene.Log(LogHandler.remoteErrorLog("Load webView fail：" + ex.getMessage(), mSceneID, mScenesConfig, ex.getStackTrace()[0]));
            throw ex;
        }
    }

    /**
     * Only forwards to Load, so it does nothing while a live view exists; hibernate must run first
     * for a reload.
     */
    public void awake(Activity mainActivity, Context context, String query) {
        Load(mainActivity, context, query);
    }

    public void hibernate() {
        // WebView calls must run on the main thread, so teardown of this view is posted there.
        // fastWebView is cleared at once, so a Load before the post runs builds a new view.
        final FastWebView oldWebView = fastWebView;
        fastWebView = null;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != oldWebView) {
                        // The page receives a 'destroy' event before the view is released and
                        // destroyed. The flags are reset only when there was a view to tear down,
                        // and any exception is printed rather than thrown.
                        oldWebView.runJs("javascript:H5UI.fireEvent('destroy')");
                        oldWebView.release();
                        oldWebView.destroy();
                        hasLowError = false;
                        netErrorNeedRelease = false;
                        pageRendered = false;
                        loadFinish = false;
                        loadFail = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false when there is no connectivity service or no active network. It returns true
     * only when the active network is both connected and available.
     */
    public boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected() && networkInfo.isAvailable();
            } else {
                return false;
            }
        }
    }

    /**
     * Records the state and broadcasts its enum ordinal as the numeric code, so reordering
     * WebViewState changes the codes receivers get. The error message is the first extra argument,
     * or "" when none is given.
     */
    public void setWebViewState(ConstantEnum.WebViewState state, String... errorMessage) {
        webViewState = state;
        String eMessage = errorMessage.length > 0 ? errorMessage[0] : "";
        WebViewLoadEntity entity = new WebViewLoadEntity(mSceneID, state.ordinal(), eMessage);
        EventManager.getInstance().notifyEvent(ConstantEnum.EventType.WEBVIEWCHANGE, entity);
    }
}
