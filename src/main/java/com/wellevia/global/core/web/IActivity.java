/*
 * Contract the host game uses to drive web event pages: it is initialised with a context and an
 * ActivityConfig, shows activity or survey pages, exchanges messages with the page's JavaScript,
 * fetches activity data, pre-downloads page resources and is torn down with close or release.
 * ActivitySDK.getInstance hands out the single implementation.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.core.web.models.GameUserInfo;

import java.util.HashMap;
import java.util.List;

public interface IActivity {

    void setUniWebView(WebView webView, WebViewClient client);

    void nativeToJs(String message);

    /**
     * The listener receives the page's answer to this message.
     */
    void nativeToJs(String message, ActivitySDK.OnJsResponseListener listener);

    @Deprecated
    void nativeToJs(String target, String message);

    void nativeToJsUseJSON(String type, HashMap<String, Object> message);

    void showWebViewWithUrl(Activity activity, String openUrl);

    void showSurveyUrl(Activity activity, String openUrl, ActivitySDK.OnWebCloseListener surveyListener,
                       ActivitySDK.OnSurveyFinishListener finishListener);

    /**
     * The outcome arrives through the listener, as response text on success or as a code and
     * message on failure.
     */
    void getActivityData(Context context, String activityId, String levelKey, HashMap<String, String> levelValue,
                         boolean whiteGroup, boolean enableCtx, ActivitySDK.OnActivityDataListener listener);

    void preDownloadHtmlResource(Context context, List<String> htmlUrlList);

    void bindUniWebViewToBridge();

    void init(Context context, ActivityConfig config);

    @Deprecated
    void init(ActivityConfig config);

    void close();

    /** A page dialog shows, so showWebViewWithUrl refuses another (one page at a time). */
    boolean isShowing();

    void setGameUserInfo(Context context, GameUserInfo gameUserInfo);

    String sdkVersion();

    void release();
}
