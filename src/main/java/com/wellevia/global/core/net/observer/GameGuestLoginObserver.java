/*
 * Routes a guest-login response. Failures go to the login callback and are recorded. Successes go,
 * in this order of checks, to account recovery, a platform-migration screen, a user-migration
 * screen, or completed login. Only completed login records a login success.
 */
package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.LoginNavigator;

/**
 *
 * game账号游客登录结果订阅类
 */
public class GameGuestLoginObserver extends GameObserver<LoginBean> {

    private IGlobalSdkAPICallback.LoginCallback callback;

    public GameGuestLoginObserver(Context context, IGlobalSdkAPICallback.LoginCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onError(int errCode, String errMsg) {
        LogUtil.logError("---GameGuestLoginObserver---onError : " + errCode + errMsg);
        callback.onError(errCode, errMsg);
        // Recorded as "code:message" under "Guest" and "user", for example "1001:expired".
        RecordManager.getInstance().recordLoginFailure("Guest", "user", errCode + ":" + errMsg);
    }

    @Override
    protected void onSuccess(LoginBean bean) {
        LogUtil.logDebug("---GameGuestLoginObserver---onSuccess : " + bean.toString());

        // A client-deleted account (flag 1) takes precedence over any migration notice.
        if (bean.getClientDeleted() == 1) {
            LoginCallbackPlatform.openAccountRecovery(mContext, bean);
        } else if (bean.getUserPrivacyMap().getPlatformMigration() != null
                && !TextUtils.isEmpty(bean.getUserPrivacyMap().getPlatformMigration().getContent())) {
            // The migration screens need an Activity, so mContext must be one whenever a migration
            // notice has content.
            LoginNavigator.showPlatformMigration(((Activity) mContext), null, bean, bean.getLoginType());
        } else if (bean.getUserPrivacyMap().getUserMigration() != null
                && !TextUtils.isEmpty(bean.getUserPrivacyMap().getUserMigration().getContent())) {
            LoginNavigator.showUserMigration(((Activity) mContext), null, bean, bean.getLoginType());
        } else {
            LoginNavigator.completeLogin(mContext, bean);
            RecordManager.getInstance().recordLoginSuccess("Guest", bean.getUid(), "user");
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

}
