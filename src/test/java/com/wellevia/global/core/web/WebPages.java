package com.wellevia.global.core.web;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.core.web.widget.AbstractBrower;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The page the activity SDK shows over the game, driven as the page's bridge script drives it. */
public final class WebPages {
    private WebPages() {
    }

    /** The web view of the page dialog now shown over the game. */
    public static WebView shown(Activity game) {
        ShadowLooper.idleMainLooper();
        Fragment dialog = game.getFragmentManager().findFragmentByTag("activity");
        assertNotNull("no page shown", dialog);
        return ((AbstractBrower) dialog.getView()).getWebView();
    }

    /** The page finishes loading, sends one message over the "yy://" bridge and reads the answer. */
    public static String call(WebView page, String message) throws Exception {
        send(page, message);
        return answer(page);
    }

    public static void send(WebView page, String message) throws Exception {
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        JSONObject m = new JSONObject().put("handlerName", "callWmNative").put("callbackId", "cb1").put("data", message);
        client.shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/"
                + URLEncoder.encode("[" + m + "]", StandardCharsets.UTF_8.name()));
        ShadowLooper.idleMainLooper();
    }

    /** The SDK's last answer to the page, as it hands it over (null while none came). */
    public static String answer(WebView page) throws Exception {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        if (js == null || !js.contains("responseData")) {
            return null;
        }
        // A JSON message in a single-quoted JS string: undo its escapes.
        String literal = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
        return new JSONObject(literal.replaceAll("\\\\(.)", "$1")).getString("responseData");
    }
}
