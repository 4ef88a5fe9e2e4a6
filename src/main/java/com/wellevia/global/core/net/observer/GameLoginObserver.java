/*
 * Routes a login response. Failures go to the session's login callback together with the current
 * display name. Successes show the platform-migration or user-migration screen when that notice
 * has content, and otherwise complete the login.
 */
package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginNavigator;

/**
 *
 * game账号登录结果订阅类
 */
public class GameLoginObserver extends GameObserver<LoginBean> {

    public GameLoginObserver(Context context) {
        super(context);
    }

    @Override
    protected void onError(int errCode, String errMsg) {
        // The callback is fetched from SessionStateManager when the failure happens, not when the
        // observer is built.
        SessionStateManager.getInstance().getLoginCallback().onLoginFail(errCode, errMsg,
                SessionStateManager.getInstance().getDisplayName());
    }

    @Override
    protected void onSuccess(LoginBean bean) {
        // Platform migration is checked first, so a bean carrying both notices shows only that
        // screen. No client-deleted check is made here.
        if (bean.getUserPrivacyMap().getPlatformMigration() != null
                && !TextUtils.isEmpty(bean.getUserPrivacyMap().getPlatformMigration().getContent())) {
            LoginNavigator.showPlatformMigration(((Activity) mContext), null, bean, bean.getLoginType());
        } else if (bean.getUserPrivacyMap().getUserMigration() != null
                && !TextUtils.isEmpty(bean.getUserPrivacyMap().getUserMigration().getContent())) {
            LoginNavigator.showUserMigration(((Activity) mContext), null, bean, bean.getLoginType());
        } else {
            LoginNavigator.completeLogin(mContext, bean);
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
