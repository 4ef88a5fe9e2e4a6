/*
 * Releases a FastWebView, passes it to the static sPool built with MAX_POOL_SIZE, and repoints its
 * context wrapper at the application context.
 */
package com.tencent.vasd.webview;

import android.content.MutableContextWrapper;

import c.i.i.e_2;
import c.i.i.g_2;

import com.tencent.vasd.utils.LogUtils;

public class FastWebViewPool {
    private static final int MAX_POOL_SIZE = 2;
    private static final e_2<FastWebView> sPool = new g_2<>(MAX_POOL_SIZE);

    public static void release(FastWebView webView) {
        if (webView == null) {
            return;
        }
        // Any exception here is printed and swallowed, including a ClassCastException when the
        // view's context is not a MutableContextWrapper; the log line below still runs.
        try {
            webView.release();
            sPool.a(webView);
            // Detach the pooled view from the activity context
            MutableContextWrapper mutableContextWraper = (MutableContextWrapper) webView.getContext();
            mutableContextWraper.setBaseContext(mutableContextWraper.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("release webview instance to pool.");
    }
}
