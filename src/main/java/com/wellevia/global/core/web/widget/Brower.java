/*
 * Hosts a WebView whose navigation bar is configured from each URL's query string. loadUrl reads
 * barStyle and externalBarStyle through parseBarStyle, appends game user ids in survey mode, and
 * records mLastUrl. It then either loads the page or shows the error view when no network is
 * available. applyBarStyle turns shorthand or encoded styles, via URL decoding and StyleDecoder,
 * into a BarStyleModel that sets position, colours, item visibility and icons, which
 * BitmapCallback downloads asynchronously. The WebView clients re-apply the stored style on each
 * page start, set isLoadException on HTML load errors, and reveal content 200 ms after a page
 * finishes only if no error was flagged.
 */
package com.wellevia.global.core.web.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.UrlUtil;
import com.wellevia.global.core.web.manager.PathResolver;
import com.wellevia.global.core.web.manager.BridgeManager;
import com.wellevia.global.core.web.models.BarStyleModel;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.utils.StyleDecoder;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener, style and error-flag fields below are shared between the public navigation methods
 * and the WebView client callbacks.
 */
public class Brower extends AbstractBrower {

    /**
     * Optional receiver of URL, back-navigation and background-colour events; each notify path
     * checks it for null first.
     */
    private OnBrowerListener mListener;
    /**
     * When set and the network is up, URLs not starting with "http" have their query string
     * stripped before loading.
     */
    private boolean mIsOfflineEnabled;
    /**
     * Last URL passed to loadUrl, after survey parameters were appended; reload and refresh fall
     * back to it when the WebView has no current URL.
     */
    private String mLastUrl;
    /**
     * Taken from the last parseBarStyle call; refreshNavBar prefers it for later pages that carry
     * neither style parameter.
     */
    private String mExternalBarStyle;
    /**
     * Style chosen by the last parseBarStyle, after the config and "null" fallbacks; refreshNavBar
     * re-applies it by default.
     */
    private String mBarStyle;
    /**
     * Survey mode appends game user ids in loadUrl and stops refreshNavBar from restyling pages.
     */
    private boolean isSurvey;

    /**
     * Kept so loadUrl can pass the intercept query value to it; null until initClients runs.
     */
    private ActWebViewClient mActWebViewClient;
    /**
     * Set by showErrorPage and cleared by the retry, back and reload paths; finishPageLoad shows
     * content only while it is false.
     */
    private boolean isLoadException = false;

    public void setOnBrowerListener(OnBrowerListener listener) {
        this.mListener = listener;
    }

    /**
     * 加载远程图片
     *
     * @param navItemIndex position of the nav item
     * @param url remote url address
     */
    private void loadBitmap(final int navItemIndex, final String url) {
        LogUtil.logDebug("tag = " + navItemIndex + ", url = " + url);
        // URLs that UrlUtil does not treat as web URLs, and devices without network, are skipped,
        // so that nav item's icon stays as it was.
        if (!UrlUtil.isWebUrl(url) || !UrlUtil.isNetworkAvailable(getContext())) {
            return;
        }
        // The nav item index travels with the callback so the bitmap lands on the matching nav item.
        FairyHttpEngine.loadBitmap(url, new BitmapCallback(this, navItemIndex, url));
    }

    @Override
    public void loadUrl(final String url) {
        // Style parsing runs only for non-empty URLs, so an empty URL keeps the previous bar
        // style.
        if (!TextUtils.isEmpty(url)) {
            parseBarStyle(url);
        }

        String finalUrl = url;
        if (isSurvey) {
            // Survey pages get uid, roleid and serverid appended before the URL is stored or
            // loaded.
            finalUrl = appendUserInfo(finalUrl);
        }//收集数据
        // Stored before the network check, so a later reload or refresh can retry the same URL
        // even when this load ends on the error page.
        mLastUrl = finalUrl;
        boolean isNetOk = UrlUtil.isNetworkAvailable(getContext());
        LogUtil.logDebug("url = " + finalUrl + ", isNetOk = " + isNetOk);
        if (mActWebViewClient != null) {
            // The intercept value is handed to the WebView client before the load starts.
            mActWebViewClient.setIntercept(UrlUtil.getQueryParam(finalUrl, "intercept"));
        }
        if (isNetOk) {
            // Local paths lose everything from the last '?' when offline mode is on, e.g.
            // "file.html?barStyle=1" loads as "file.html"; http and https URLs keep their query.
            if (mIsOfflineEnabled && !finalUrl.startsWith("http")) {
                if (finalUrl.contains("?")) {
                    finalUrl = finalUrl.substring(0, finalUrl.lastIndexOf("?"));
                }
                LogUtil.logDebug("loadUrl = " + finalUrl);
            }
            super.loadUrl(finalUrl);
        } else {
            // Without network the whole nav bar (index -1) is hidden and the error page shown;
            // isLoadException then stays true until a retry, back or reload clears it.
            setNavItemVisible(false, -1);
            showErrorPage();
        }
        // BridgeManager is notified on every call, whether the page loaded or the error page was
        // shown.
        BridgeManager.getInstance().onUrlLoaded();
    }

    /**
     * 增加用户信息
     *
     * @param url preset url
     * @return url after appending userInfo
     */
    private String appendUserInfo(String url) {
        // User info is appended only when all three parameters are absent, so a URL already
        // carrying any of uid, roleid or serverid is returned unchanged.
        String queryUid = UrlUtil.getQueryParam(url, "uid");
        String queryRoleId = UrlUtil.getQueryParam(url, "roleid");
        String queryServiceId = UrlUtil.getQueryParam(url, "serverid");
        LogUtil.logDebug("wp_log_consolecheckGameUserInfo url=" + url);
        LogUtil.logDebug("wp_log_consolecheckGameUserInfo uid=" + queryUid
                + " roleId=" + queryRoleId + " serverId=" + queryServiceId);
        String warn;
        // The JSON keys are uid, roleId and serviceId, while the URL parameters written are uid,
        // roleid and serverid.
        JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(getContext());
        if (gameUserInfo != null) {
            if (TextUtils.isEmpty(queryUid) && TextUtils.isEmpty(queryRoleId) && TextUtils.isEmpty(queryServiceId)) {
                LogUtil.logDebug("wp_log_consolecheckGameUserInfo url don't have gameUserInfo");
                if (gameUserInfo.has("uid") && gameUserInfo.has("roleId")
                        && gameUserInfo.has("serviceId")) {
                    try {
                        String barStyle = UrlUtil.getQueryParam(url, "barStyle");
                        // No separator is added after a trailing '?' or '&'. Otherwise '&' is used
                        // when the URL already has a query, else '?', e.g. "a.html?barStyle=1" becomes
                        // "a.html?barStyle=1&uid=…".
                        if (!url.endsWith("?") && !url.endsWith("&")) {
                            url = url + (url.contains("?") ? "&" : "?");
                        }
                        // Example: "a.html" with uid 7, roleId 8 and serviceId 9 becomes
                        // "a.html?uid=7&roleid=8&serverid=9".
                        url = url + "uid=" + gameUserInfo.getString("uid")
                                + "&" + "roleid=" + gameUserInfo.getString("roleId")
                                + "&" + "serverid=" + gameUserInfo.getString("serviceId");
                        LogUtil.logDebug("wp_log_consolecheckGameUserInfo urlWithInfo=" + url);
                        return url;
                    } catch (JSONException e) {
                        // If getString throws, url already carries the separator added above, and
                        // that form is what the final return hands back.
                        e.printStackTrace();
                        warn = "wp_log_consolecheckGameUserInfo JSONException: " + e.getMessage();
                    }
                } else {
                    warn = "wp_log_consolecheckGameUserInfo Not Set uid OR roleId OR serviceId.";
                }
            } else {
                warn = "wp_log_consolecheckGameUserInfo url has params. url=" + url;
            }
        } else {
            warn = "wp_log_consolecheckGameUserInfo Not Set GameUserInfo.";
        }
        // Every path that does not append logs its reason as an error and returns the URL as it
        // stands.
        LogUtil.logError(warn);
        return url;
    }

    @Override
    public void reload() {
        LogUtil.logDebug("onReload: " + mLastUrl);
        // reload and refresh share reloadCurrentUrl and differ only in their log text.
        reloadCurrentUrl();
    }

    @Override
    public void navigateForward() {
        mWebView.goForward();
    }

    @Override
    public void navigateBack() {
        // Back is handed to the listener, not to the WebView history; tryNavigateBack is the
        // history-based path.
        notifyNavigateBack();
    }

    @Override
    public boolean tryNavigateBack() {
        // The error flag is cleared first so the page reached by going back can be revealed by
        // finishPageLoad; the result is goBack's.
        isLoadException = false;
        return goBack();
    }

    @Override
    public void refresh() {
        LogUtil.logDebug("onRefresh: " + mLastUrl);
        reloadCurrentUrl();
    }

    @Override
    public void retryLoad() {
        // The error flag is cleared before retrying so the next onPageFinished can show content.
        isLoadException = false;
        retry();
    }

    public void showErrorPage() {
        // The flag is set before the error view is shown, so a pending finishPageLoad runnable
        // won't replace the error view with content.
        isLoadException = true;
        super.showErrorView(-1);
    }

    public void notifyNavigateBack() {
        if (mListener != null) {
            mListener.onNavigateBack();
        }
    }

    @Override
    public void notifyCurrentUrl() {
        if (mListener != null) {
            // Reports the WebView's current URL, which can differ from mLastUrl after in-page
            // navigation.
            mListener.onUrlChanged(getCurrentUrl());
        }
    }

    public void parseBarStyle(String url) {
        LogUtil.logDebug("parseBarStyle url = " + url);
        // Overwritten on each call, so a value from an earlier URL does not carry over.
        mExternalBarStyle = UrlUtil.getQueryParam(url, "externalBarStyle");
        LogUtil.logDebug("mExternalBarStyle = " + mExternalBarStyle);
        String barStyle = UrlUtil.getQueryParam(url, "barStyle");
        LogUtil.logDebug("barStyle = " + barStyle);

        if (TextUtils.isEmpty(barStyle)) {
            // Only modes 1 and 2 give a style; any other mode leaves barStyle null, which
            // applyBarStyle replaces with its fallback constant.
            barStyle = getBarStyleFromConfig();
        }
        // The literal text "null" in the URL counts as a parameter error: a toast is shown and
        // applyBarStyle's fallback constant is used instead.
        if ("null".equals(barStyle)) {
            showParamError();
            barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";
        }
        // Stored before applying, so refreshNavBar reuses this style even if applying it fails.
        mBarStyle = barStyle;
        applyBarStyle(barStyle);
    }

    /**
     * Shorthand tokens "0", "1" and "2" are swapped for encoded style constants; anything else is
     * URL-decoded and passed to StyleDecoder, and the resulting JSON drives a BarStyleModel.
     */
    private void applyBarStyle(String barStyle) {
        LogUtil.logDebug("configBarStyle barStyle = " + barStyle);
        if (!TextUtils.isEmpty(barStyle)) {
            // Example: "1" becomes the same constant getBarStyleFromConfig returns for mode 1, and
            // "2" its mode-2 constant, so URL shorthand and configured mode give the same bar.
            if (String.valueOf(0).equals(barStyle)) {
                barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";
            } else if (String.valueOf(1).equals(barStyle)) {
                barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";
            } else if (String.valueOf(2).equals(barStyle)) {
                barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";
            }
        }

        // Also reached when barStyle was null or empty on entry.
        if (TextUtils.isEmpty(barStyle)) {
            LogUtil.logDebug("configBarStyle null.");
            barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";
        }

        String json;
        try {
            // A failure while decoding or in StyleDecoder shows a toast, calls onStyleError and
            // skips every setting below.
            barStyle = URLDecoder.decode(barStyle, "UTF-8");
            json = StyleDecoder.decode(barStyle);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            showParamError();
            onStyleError();
            return;
        }
        LogUtil.logDebug("styleJson = " + json);

        BarStyleModel styleModel = new BarStyleModel(json);
        // A null style JSON shows the toast but does not stop the steps below.
        if (styleModel.getStyleJson() == null) {
            showParamError();
        }

        LogUtil.logDebug("style = " + styleModel.toString());

        // Any position other than top, bottom, left or right, matched case-insensitively, becomes
        // "top".
        setNavPos(normalizeBarPosition(styleModel.getPosition()));

        LogUtil.logDebug("pos = " + normalizeBarPosition(styleModel.getPosition()));

        // The background is set before the nav-state check, so it applies even when the bar is
        // hidden.
        setWebBackground(styleModel.getWebBackground());

        // When navState is not "1", the whole bar (index -1) is hidden and no icons are fetched.
        if (!"1".equals(styleModel.getNavState())) { // 导航栏未开启
            LogUtil.logDebug("Navigation hide.");
            setNavItemVisible(false, -1);
            return;
        }

        setNavBackground(styleModel.getNavBackground());

        // 加载远端icon
        loadBitmap(-1, styleModel.getNavIcon());
        // The indexes pair each icon with the visibility calls below: -1 is the whole bar, then 0
        // back, 1 forward, 2 refresh, 3 browser and 4 widget. Downloads finish asynchronously, so
        // icons can arrive after the visibility calls.
        loadBitmap(0, styleModel.getBackIcon());
        loadBitmap(1, styleModel.getForwardIcon());
        loadBitmap(2, styleModel.getRefreshIcon());
        loadBitmap(3, styleModel.getBrowserIcon());
        loadBitmap(4, styleModel.getWidgetIcon());

        // 控制状态
        setNavItemVisible("1".equals(styleModel.getNavState()), -1);
        // An item is visible only when its state equals "1"; any other value, including null,
        // hides it.
        setNavItemVisible("1".equals(styleModel.getRefreshState()), 2);
        setNavItemVisible("1".equals(styleModel.getBrowserState()), 3);
        setNavItemVisible("1".equals(styleModel.getBackState()), 0);
        setNavItemVisible("1".equals(styleModel.getForwardState()), 1);
        setNavItemVisible("1".equals(styleModel.getWidgetState()), 4);
        setNavProgressColor(styleModel.getProgressColor());
    }

    /**
     * 配置样式
     */
    private String getBarStyleFromConfig() {
        // Mode comes from setBarStyle; only 1 and 2 map to a style, matching the "1" and "2"
        // shorthands in applyBarStyle.
        switch (mBarStyleMode) {
            case 1: {
                return "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";
            }
            case 2: {
                return "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";
            }
            default: {
                // null lets parseBarStyle pass an empty style on, which applyBarStyle replaces
                // with its fallback.
                return null;
            }
        }
    }

    /**
     * Returns the lowercase position name, e.g. "Bottom" gives "bottom"; null or unknown text
     * gives "top".
     */
    private String normalizeBarPosition(String barPosition) {
        if ("top".equalsIgnoreCase(barPosition)) {
            return "top";
        }
        if ("bottom".equalsIgnoreCase(barPosition)) {
            return "bottom";
        }
        if ("left".equalsIgnoreCase(barPosition)) {
            return "left";
        }
        if ("right".equalsIgnoreCase(barPosition)) {
            return "right";
        }
        //默认上面
        return "top";
    }

    /**
     * Called on each page start to restore the bar for the new page.
     */
    private void refreshNavBar(String url) {
        if (isSurvey) {
            LogUtil.logDebug("refreshNavBar isSurvey.");
            return;
        }
        LogUtil.logDebug("refreshNavBar url = " + url);
        String barStyle = UrlUtil.getQueryParam(url, "barStyle");
        String externalBarStyle = UrlUtil.getQueryParam(url, "externalBarStyle");
        // The stored external style is used only when it exists and the new URL has neither
        // barStyle nor externalBarStyle; otherwise the style from the last loadUrl is re-applied.
        // The new URL's own values are only checked for presence, never applied.
        applyBarStyle(!TextUtils.isEmpty(mExternalBarStyle) && TextUtils.isEmpty(barStyle)
                && TextUtils.isEmpty(externalBarStyle) ? mExternalBarStyle : mBarStyle);
    }

    public void setSurvey(boolean survey) {
        isSurvey = survey;
    }

    public void finishPageLoad() {
        LogUtil.logDebug("isLoadException = " + isLoadException);
        // The flag is read when the runnable runs, 200 ms later, so an error reported inside that
        // window still keeps the content hidden.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoadException) {
                    showContent();
                }
            }
        }, 200);
    }

    @Override
    public void setWebBackground(String color) {
        // Each background change is forwarded to the listener, including the one made by
        // applyBarStyle.
        super.setWebBackground(color);
        if (mListener != null) {
            mListener.onBackgroundChanged(color);
        }
    }

    private void reloadCurrentUrl() {
        // Nothing to reload before the first loadUrl.
        if (TextUtils.isEmpty(mLastUrl)) {
            return;
        }
        // Posted to the view's queue, so the network check and reload run later on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                isLoadException = false;
                LogUtil.logDebug("currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));
                if (!UrlUtil.isNetworkAvailable(getContext())) {
                    // Offline: the error view is shown directly, and isLoadException stays false,
                    // whereas showErrorPage would set it.
                    showErrorView(-1);
                    return;
                }
                // Reloads the WebView's page if it has one, else replays mLastUrl through loadUrl;
                // appendUserInfo then finds uid already present and leaves the URL as is.
                if (!TextUtils.isEmpty(getCurrentUrl())) {
                    reloadPage();
                } else if (!TextUtils.isEmpty(mLastUrl)) {
                    loadUrl(mLastUrl);
                }
            }
        });
    }

    @Override
    void initClients() {
        // Both clients are set on mWebView from the base class, the WebView client first.
        setupWebViewClient();
        setupChromeClient();
    }

    /**
     * Callbacks from this view to its host: URL changes, back requests and background colour.
     */
    public interface OnBrowerListener {

        void onUrlChanged(String currentUrl);

        void onNavigateBack();

        void onBackgroundChanged(String color);
    }

    private void setupChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogUtil.logDebug("onJsAlert url: " + url + ", message: " + message);
                // Shown as a non-cancelable dialog; returning true tells WebView the JsResult is
                // handled here, and it is confirmed from the OK button.
                new AlertDialog.Builder(getContext()).setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.confirm();
                            }
                        }).create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                LogUtil.logDebug("onJsConfirm url: " + url + ", message: " + message);
                // Yes maps to confirm() and No to cancel(); the dialog cannot be cancelled, so the
                // page waits for one of the two buttons.
                new AlertDialog.Builder(getContext()).setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.confirm();
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        result.cancel();
                    }
                }).show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                LogUtil.logDebug("onJsPrompt url: " + url + ", message: " + message);
                LogUtil.logDebug("onJsPrompt defaultValue: " + defaultValue + ", result: " + result);
                // Single-line input; Yes sends its text (an empty string if getText is null) and
                // No cancels.
                final EditText input = new EditText(getContext());
                input.setSingleLine();
                new AlertDialog.Builder(getContext()).setMessage(message)
                        .setCancelable(false)
                        .setView(input)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String value = "";
                                Editable editable = input.getText();
                                if (editable != null) {
                                    value = editable.toString();
                                }
                                dialog.dismiss();
                                result.confirm(value);
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        result.cancel();
                    }
                }).show();
                return true;
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.logDebug("["
                        + consoleMessage.messageLevel().name()
                        + ":"
                        + consoleMessage.sourceId()
                        + "(" + consoleMessage.lineNumber()
                        + ")]"
                        + consoleMessage.message()
                );
                // Logged, then passed on to the default handling.
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                LogUtil.logDebug("--onCreateWindow--");

                // Returns true without using resultMsg.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.logDebug("wp_log_consoleprogress: " + newProgress);
                // Progress is forwarded to the view's own progress display.
                Brower.this.setProgress(newProgress);
            }
        });
    }

    private void setupWebViewClient() {
        mActWebViewClient = new ActWebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!UrlUtil.isHtmlUrl(failingUrl)) {
                    return;
                }
                if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(failingUrl))
                        || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT
                        || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Request-based variant with the same filter as the overload above, using the
                // request URL and the error's code.
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                String failingUrl = request.getUrl().toString();
                if (!UrlUtil.isHtmlUrl(failingUrl)) {
                    return;
                }
                if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(failingUrl))
                        || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT
                        || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                    showErrorPage();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Content is revealed after the delay unless an error was flagged.
                finishPageLoad();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.logDebug("refreshNavBar onPageStarted url = " + url);
                // The bar is restyled on every page start the WebView reports.
                refreshNavBar(url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();

                LogUtil.logError("onReceivedHttpError statusCode == " + statusCode);
                // Integer division gives the status class, so 4xx and 5xx qualify, e.g. 404 / 100
                // = 4; 3xx and below are only logged.
                if (statusCode / 100 > 3) {
                    String failingUrl = request.getUrl().toString();
                    LogUtil.logError("onReceivedHttpError url = " + failingUrl);
                    // HTTP errors on non-HTML URLs are logged but don't replace the page.
                    if (!UrlUtil.isHtmlUrl(failingUrl)) {
                        return;
                    }
                    showErrorPage();
                }
            }

        };
        mWebView.setWebViewClient(mActWebViewClient);
    }

    private void showParamError() {
        // The toast text is looked up by resource name through PathResolver.
        Toast.makeText(getContext(), PathResolver.getString(getContext(), "global_lib_wp_act_error_param"), Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 by default, so without setBarStyle the config gives no style.
     */
    private int mBarStyleMode = 0;
    public void setBarStyle(int barStyleMode) {
        mBarStyleMode = barStyleMode;
    }

    public void setOfflineEnable(boolean offlineEnable) {
        // Read in loadUrl on each load.
        mIsOfflineEnabled = offlineEnable;
    }

    public Brower(Context context) {
        this(context, null);
    }

    public Brower(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Brower(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
