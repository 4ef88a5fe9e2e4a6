package com.wellevia.global.core.web.innerbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.global.base.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * URL and script helpers of the yy:// bridge protocol: JS answers by loading
 * "yy://return/{function}/{data}".
 */
public class BridgeUtils {
    private static final String RETURN_DATA = "yy://return/";
    private static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";
    /** The page side of the bridge, injected after each page load. */
    private static final String BRIDGE_JS_ASSET = "global/web/WebViewJavascriptBridge.js";

    private BridgeUtils() {
    }

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue", the name JS
     * answers under.
     */
    public static String getCallbackKey(String jsUrl) {
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);", "");
    }

    public static String getCallbackIdFromUrl(String url) {
        String temp = url.replace(RETURN_DATA, "");
        int slash = temp.indexOf('/');
        return slash < 0 ? temp : temp.substring(0, slash);
    }

    public static String getDataFromUrl(String url) {
        String temp = url.replace(RETURN_DATA, "");
        int slash = temp.indexOf('/');
        return slash < 0 || slash == temp.length() - 1 ? null : temp.substring(slash + 1);
    }

    /**
     * Runs a script from the assets in the page; an empty path means the bridge script.
     */
    public static void loadLocalJs(WebView webView, String path) {
        if (webView == null) {
            return;
        }
        String js = assetFile(webView.getContext(), TextUtils.isEmpty(path) ? BRIDGE_JS_ASSET : path);
        if (!TextUtils.isEmpty(js)) {
            webView.loadUrl("javascript:" + js);
        }
    }

    private static String assetFile(Context context, String path) {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = context.getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined as they are, so the script must not rely on line comments.
                sb.append(line).append(' ');
            }
        } catch (Exception e) {
            LogUtil.logError("BridgeUtils assetFile " + path + ": " + e.getMessage());
            return null;
        }
        return sb.toString();
    }
}
