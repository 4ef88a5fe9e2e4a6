/*
 * Handles creating a new guest account. On success the optional new-guest callback gets the uid
 * and token, and LoginNavigator.finishLoginSetup continues the login. A failure goes to the login
 * callback.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginNavigator;

/**
 *
 * 新的game账号游客登录结果订阅类
 */
public class GameNewGuestObserver extends GameObserver<LoginBean> {

    private IGlobalSdkAPICallback.INewGuestLoginCallback newGuestCallback;
    private IGlobalSdkAPICallback.LoginCallback callback;

    public GameNewGuestObserver(Context context, IGlobalSdkAPICallback.INewGuestLoginCallback newGuestCallback,
            IGlobalSdkAPICallback.LoginCallback loginCallback) {
        super(context);
        this.newGuestCallback = newGuestCallback;
        this.callback = loginCallback;
    }

    @Override
    protected void onError(int errCode, String errMsg) {
        LogUtil.logError("---GameNewGuestObserver---onError : " + errCode + errMsg);
        // Only the login callback hears failures; newGuestCallback is never told.
        callback.onError(errCode, errMsg);
    }

    @Override
    protected void onSuccess(LoginBean bean) {
        LogUtil.logDebug("---GameNewGuestObserver---onSuccess : " + bean.toString());
        // Optional; the login setup still runs when no new-guest callback was given.
        if (newGuestCallback != null) {
            newGuestCallback.onNewGuestSuccess(bean.getUid(), bean.getToken());
        }
        LoginNavigator.finishLoginSetup(mContext, bean);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
