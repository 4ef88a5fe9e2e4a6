/*
 * Connects a host app's web content to this SDK's JavaScript bridge, either in an app-owned
 * WebView or in an ActivityDialog it opens itself. init must run first: it stores the shared
 * ActivityConfig and creates a main-thread Handler, and setUniWebView throws without that config.
 * setUniWebView installs a wrapping WebViewClient that passes URL loads and page events to
 * WebViewBridgeManager before the caller's own client. showWebViewWithUrl and showSurveyUrl
 * rewrite the survey fields and bar style of the shared config, then open the dialog. nativeToJs
 * posts messages to the bridge on the main thread. setUniWebView drops any held dialog and
 * showDialog drops any held WebView, so each of these two calls leaves only one of them set.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.dfga.DfgaManager2;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;
import com.wellevia.global.core.web.manager.ActivityDataManager;
import com.wellevia.global.core.web.manager.BridgeManager;
import com.wellevia.global.core.web.manager.ErrorFactory;
import com.wellevia.global.core.web.manager.PermissionManager;
import com.wellevia.global.core.web.manager.PlatformManager;
import com.wellevia.global.core.web.manager.WebUrlHelper;
import com.wellevia.global.core.web.models.GameUserInfo;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;

public class ActivitySdkImpl implements IActivity {

    /**
     * Created by init on the main looper. It stays null until init runs, and then every nativeToJs
     * call posts nothing and returns quietly.
     */
    private Handler handler;
    /**
     * Set by showDialog and cleared by release. isShowing, close and the nativeToJs guards all
     * read it.
     */
    private ActivityDialog dialog;
    private ActivityConfig config;
    /**
     * Set by setUniWebView and cleared by showDialog. The nativeToJs guards pass if either this or
     * dialog is present.
     */
    private WebView webView;
    /**
     * Copy of config.barStyle taken at init. showSurveyUrl overwrites config.barStyle with 2, and
     * showWebViewWithUrl puts this saved value back.
     */
    private int barStyle;

    /**
     * 使用UniWebView，更新APP的WebView，实现通过JavaScript调用用本SDK的功能
     *
     * @param webView webView对象
     * @param client  原有webViewClient, 需重写父类的各个事件，以监听页面开始加载，页面加载完毕，加载错误等事件
     */
    @Override
    public void setUniWebView(final WebView webView, final WebViewClient client) {
        if (webView == null) {
            throw new NullPointerException("uniWebView can't be null!!!");
        }

        if (config == null) {
            throw new NullPointerException("config can't be null!!! please invoke ActivitySDK#init first!!!");
        }
        // Must run before initAppInfo. initManagers sets the DfgaManager2 delegate, and
        // DfgaManager2.initAppInfo returns early while no delegate is set. It also reads
        // config.mDfgaInterface, which is why config is checked first.
        initManagers(webView.getContext());
        DfgaManager2.getInstance().initAppInfo(webView.getContext(), sdkVersion());
        // Stored before the bridge is initialised, because both branches below pass this.webView
        // to WebViewBridgeManager.init.
        this.webView = webView;
        // The previous dialog is dismissed if showing, and its reference is dropped.
        release();
        // 未指定 WebViewClient
        if (client == null) {
            // With no caller client, the bridge gets the first chance at each URL. If it returns
            // false, the default WebViewClient behaviour decides.
            final WebViewClient uniWebViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    LogUtil.logDebug("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(webView, request) || super.shouldOverrideUrlLoading(webView, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    LogUtil.logDebug("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading url= " + url);
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(webView, url) || super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    LogUtil.logDebug("wp_log_consoleuniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(webView, url);
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    super.onPageStarted(webView, url, favicon);
                    LogUtil.logDebug("wp_log_consoleuniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(webView, url, favicon);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(webView, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(webView, request, error);
                }
            };
            // The bridge is initialised with the config before the client is installed, in both
            // branches alike.
            WebViewBridgeManager.getInstance().init(this.webView, config, null);
            this.webView.setWebViewClient(uniWebViewClient);
        } else {
            // The caller's client is wrapped rather than replaced, so its overrides still run
            // after the bridge has seen each event.
            final WebViewClient uniWebViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    LogUtil.logDebug("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    // Short-circuit order matters. If the bridge returns true, the caller's client
                    // is never asked. If the bridge returns false and the client returns true, the
                    // result is true. Only when both return false does the default behaviour
                    // decide.
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(webView, request)
                            || client.shouldOverrideUrlLoading(webView, request)
                            || super.shouldOverrideUrlLoading(webView, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    LogUtil.logDebug("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading url= " + url);
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(webView, url)
                            || client.shouldOverrideUrlLoading(webView, url)
                            || super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    // The page-event overrides call the base class first, then the bridge, then
                    // the caller's client last. The client therefore sees each event after the
                    // bridge has handled it.
                    super.onPageFinished(webView, url);
                    LogUtil.logDebug("wp_log_consoleuniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(webView, url);
                    client.onPageFinished(webView, url);
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    super.onPageStarted(webView, url, favicon);
                    LogUtil.logDebug("wp_log_consoleuniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(webView, url, favicon);
                    client.onPageStarted(webView, url, favicon);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(webView, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(webView, request, error);
                    client.onReceivedError(webView, request, error);
                }
            };
            WebViewBridgeManager.getInstance().init(this.webView, config, null);
            this.webView.setWebViewClient(uniWebViewClient);
        }
    }

    /**
     * native调用js方法
     *
     * @param message method&params
     */
    @Override
    public void nativeToJs(String message) {
        // Messages sent before any WebView or dialog exists are dropped with an error log.
        if (webView == null && dialog == null) {
            LogUtil.logError("please show activity url first!!!");
            return;
        }
        // Posting to the main-looper Handler runs the bridge call on the UI thread, whatever
        // thread calls this method.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewBridgeManager.getInstance().nativeToJs(message);
                }
            });
        }
    }

    /**
     * native调用js方法
     *
     * @param message  method&params
     * @param listener 回调
     */
    @Override
    public void nativeToJs(String message, final ActivitySDK.OnJsResponseListener listener) {
        // Same guard and main-thread posting as the single-argument form. The listener is handed
        // to the bridge with the message.
        if (webView == null && dialog == null) {
            LogUtil.logError("please show activity url first!!!");
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewBridgeManager.getInstance().nativeToJs(message, listener);
                }
            });
        }
    }

    @Override
    @Deprecated
    public void nativeToJs(String target, String message) {
        // An empty target throws here, unlike nativeToJsUseJSON, which only logs and returns for
        // an empty type.
        if (TextUtils.isEmpty(target)) {
            LogUtil.logError("wp_log_consolenativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if (webView == null && dialog == null) {
            LogUtil.logError("please show activity url first!!!");
            return;
        }
        // The target and message are combined into one bridge message, then sent through the
        // single-argument nativeToJs, which repeats the guard and does the posting.
        nativeToJs(JsonUtil.buildJsMessage(target, message));
    }

    @Override
    public void nativeToJsUseJSON(String type, HashMap<String, Object> message) {
        if (TextUtils.isEmpty(type)) {
            LogUtil.logError("wp_log_consolenativeToJsUseJSON type can't be null!!!");
            return;
        }
        if (webView == null && dialog == null) {
            LogUtil.logError("wp_log_consoleplease show activity url first!!!");
            return;
        }
        // Same path as the deprecated overload, but the payload is a map passed to
        // JsonUtil.buildJsMessage.
        nativeToJs(JsonUtil.buildJsMessage(type, message));
    }

    /**
     * 以弹窗显示网页
     *
     * @param activity 当前活动界面
     * @param openUrl  网页链接
     */
    @Override
    public void showWebViewWithUrl(final Activity activity, final String openUrl) {
        // When BridgeManager refuses the URL, no dialog opens and the bridge is cleared with a
        // null argument.
        if (BridgeManager.getInstance().canShowUrl(activity, openUrl)) {
            // Because config is shared, any survey listeners, survey flag and bar style 2 left
            // over from an earlier showSurveyUrl are reset before a plain page opens.
            config.mOnSurveyCloseListener = null;
            config.mOnSurveyFinishListener = null;
            config.isSurvey = false;
            config.barStyle = barStyle;
            showDialog(activity, openUrl);
        } else {
            BridgeManager.getInstance().clearBridge(null);
        }
    }

    /**
     * 弹出问卷调查
     *
     * @param activity        活动
     * @param openUrl         活动链接
     * @param surveyListener  问卷关闭监听器
     * @param finishListener 提交问卷监听器
     */
    @Override
    public void showSurveyUrl(final Activity activity, final String openUrl,
                              ActivitySDK.OnWebCloseListener surveyListener,
                              ActivitySDK.OnSurveyFinishListener finishListener) {
        // A null listener leaves whatever listener config already holds. Only showWebViewWithUrl
        // clears these fields.
        if (surveyListener != null) {
            config.mOnSurveyCloseListener = surveyListener;
        }
        if (finishListener != null) {
            config.mOnSurveyFinishListener = finishListener;
        }
        config.isSurvey = true;
        // A survey always uses bar style 2. The barStyle field is left alone, so the next
        // showWebViewWithUrl restores the style from init.
        config.barStyle = 2;
        showDialog(activity, openUrl);
    }

    /**
     * 获取活动数据
     *
     * @param activityId 活动ID
     * @param levelKey   等级类型，同时用于查找签名信息
     * @param levelValue 等级值
     * @param enableCtx  是否启用ctx
     * @param listener   回调接口
     */
    @Override
    public void getActivityData(final Context context, String activityId,
                                String levelKey, HashMap<String, String> levelValue,
                                boolean whiteGroup, boolean enableCtx,
                                final ActivitySDK.OnActivityDataListener listener) {
        // Without init, config is null and signKey, channelId and mediaId are passed as null.
        // Exceptions are only printed, and the listener is not called from this method.
        try {
            String signKey = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    // A levelKey with no entry in the signature map yields a null signKey.
                    signKey = config.mSignatureInfo.get(levelKey);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            LogUtil.logDebug("wp_log_consoleActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" + mediaId);
            // The signKey is looked up from config.mSignatureInfo using levelKey and passed along
            // with levelKey itself. ActivityDataManager makes the actual request and drives the
            // listener.
            ActivityDataManager.getInstance().getActivityData(context, activityId,
                    levelKey, signKey, levelValue, whiteGroup, enableCtx, channelId, mediaId, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the list. Nothing is downloaded here.
     */
    @Override
    public void preDownloadHtmlResource(final Context context, final List<String> htmlUrlList) {
        LogUtil.logDebug("wp_log_consoleActivitySDKImpl preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
    }

    /**
     * Only logs. The bridge is bound in setUniWebView instead.
     */
    @Override
    public void bindUniWebViewToBridge() {
        LogUtil.logDebug("wp_log_consoleActivitySDKImpl bindUniWebViewToBridge");
    }

    /**
     * The context is not used. This just delegates to init(config).
     */
    @Override
    public void init(Context context, ActivityConfig config) {
        init(config);
    }

    /**
     * 初始化
     *
     * @param config 活动配置
     */
    @Override
    @Deprecated
    public void init(ActivityConfig config) {
        // The log runs before the null check, so a null config logs "null" and then throws.
        LogUtil.logDebug("wp_log_consoledebug = " + (config == null ? "null" : config.mDebug));
        if (config == null) {
            throw new NullPointerException("config can't be null!!!");
        }
        this.config = config;
        barStyle = config.barStyle;
        // Each init replaces the Handler and the config. Later calls read the new config, because
        // this instance and any dialog shown afterwards use it.
        handler = new Handler(Looper.getMainLooper());
    }

    //关闭WebView
    @Override
    public void close() {
        // Does nothing unless a dialog is showing. The dialog reference is kept; release is what
        // drops it.
        if (isShowing()) {
            LogUtil.logDebug("close() dialog is showing");
            dialog.closeDialog();
        }
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 设置游戏用户信息
     *
     * @param context     上下文
     * @param gameUserInfo 用户信息
     */
    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        LogUtil.logDebug("wp_log_consoleActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
    }

    @Override
    public String sdkVersion() {
        // Passed to DfgaManager2.initAppInfo by setUniWebView. DfgaManager2 writes the same
        // literal into each event separately.
        return "3.1.0";
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        LogUtil.logDebug("release");
        // A dialog that is held but not showing is not dismissed. The reference is dropped either
        // way, so isShowing then returns false.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    void showDialog(final Activity activity, final String url) {
        // A second show while one is visible reports error -506 through BridgeManager and returns,
        // leaving the visible dialog in place.
        if (isShowing()) {
            LogUtil.logDebug("dialog is showing");
            //汇报：已有活动正在显示
            BridgeManager.getInstance().reportError(-506, "已有活动正在显示.");
            return;
        }
        // The managers are initialised again from the Activity, since this path does not go
        // through setUniWebView.
        initManagers(activity);
        LogUtil.logDebug("wp_log_consoleweb load url:" + url);
        dialog = ActivityDialog.newInstance(url);
        dialog.setConfig(config);
        // The page title and flags are derived from the URL itself by WebUrlHelper, before the
        // dialog is shown.
        dialog.setPageParams(WebUrlHelper.getPageTitle(url), WebUrlHelper.getPageFlags(url));
        dialog.show(activity.getFragmentManager(), "activity");
        // Once the dialog owns the page, the app WebView reference is dropped. The nativeToJs
        // guards then pass because dialog is set.
        webView = null;
    }

    /**
     * A null context throws. Each manager receives the application context, not the Activity
     * itself. A null config.mDfgaInterface makes DfgaManager2 fall back to its reflective
     * delegate.
     */
    private void initManagers(Context context) {
        if (context == null) {
            throw new NullPointerException("context can't be null!!!");
        }

        Context applicationContext = context.getApplicationContext();
        ErrorFactory.getInstance().init(applicationContext);
        PermissionManager.getInstance().init(applicationContext);
        DfgaManager2.getInstance().setDelegate(config.mDfgaInterface);
        PlatformManager.getInstance().init(applicationContext);
    }

}
