/*
 * Handles the reply to a kid age appeal request. On success it opens the URL the reply carries in
 * the proxy web view, and closing that page sends the user back to the login entry through
 * LoginCallbackPlatform.checkAccountsAndLogin; on failure it shows a localized network error toast
 * and the flow stays where it is.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.user_privacy.KidAgeAppeal;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.ui.webview.CloseWebViewInterceptor;
import com.wellevia.global.core.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

class KidAppealObserver extends UIObserver<KidAgeAppeal> {
    final Activity activity;
    final BaseFragment fragment;

    KidAppealObserver(Context context,final Activity activity, final BaseFragment fragment) {
        super(context);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(KidAgeAppeal entity) {
        // When the close interceptor fires, the stored accounts are read again and the login or
        // token page reopens, so the chain restarts from its entry.
        List interceptors = new ArrayList<>();
        interceptors.add(new CloseWebViewInterceptor(() -> {
            returnToLoginFlow(activity, fragment);
        }));
        WebViewProxyActivity.openUrl(activity, entity.getUrl(), true, interceptors);
    }

    @Override
    protected void onError(int code, String errorMsg) {
        // The toast text comes from a context built for the locale ContextUtil reports for the
        // activity, so it follows that locale.
        Context context = ContextUtil.createLocaleContext(activity, ContextUtil.getLocale(activity));
        ToastUtil.showShort(ResourceHelper.getString(context,"global_lib_net_error_hint"));
    }

    private static void returnToLoginFlow(Activity activity, BaseFragment fragment) {
        LoginCallbackPlatform.checkAccountsAndLogin(activity, fragment);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
