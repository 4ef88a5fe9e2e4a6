/*
 * Hosts BaseFragmentWebView to show a URL. openUrl puts the URL and navbar flag in a bundle and
 * the fragment class in the intent, and onInitData reads both back into mFragmentClazz and
 * mFragmentBundle. onInitViews makes the root background transparent, shows the fragment and
 * registers the activity in ActivityStack. Interceptors are kept in a static list shared by every
 * instance rather than passed in the intent.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.wellevia.global.base.utils.ActivityStack;
import com.wellevia.global.core.ui.webview.BaseFragmentWebView;
import com.wellevia.global.core.ui.webview.WebViewInterceptor;
import com.wellevia.global.login.base.BaseLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class WebViewProxyActivity extends BaseLoginActivity {

    /**
     * Replaced only when openUrl gets a non-null list, so passing null keeps the interceptors set
     * by an earlier call.
     */
    public static List<WebViewInterceptor> webViewInterceptors = new ArrayList<>();

    public static void openUrl(Context context, String url, boolean isShowNavbar) {
        // Passes null, so the current interceptor list is kept.
        openUrl(context, url, isShowNavbar, null);
    }

    public static void openUrl(Context context, String url, boolean isShowNavbar, List<WebViewInterceptor> interceptors) {
        if (interceptors != null) {
            webViewInterceptors = interceptors;
        }
        Intent intent = new Intent(context, WebViewProxyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putBoolean("webview_showNavbar", isShowNavbar);
        intent.putExtra("fragmentBundle", bundle);
        intent.putExtra("fragmentClazz", BaseFragmentWebView.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onInitData(Intent intent) {
        // The class travels as a Serializable extra, because Class implements Serializable.
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // Alpha 0 makes the root background fully transparent.
        updateRootViewBg(Color.argb(0, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
        ActivityStack.getInstance().addActivity(this);
    }

    public interface IWebViewProxyCallback {
        /**
         * 关闭WebView界面
         */
        void onWebViewClose();
    }

}
