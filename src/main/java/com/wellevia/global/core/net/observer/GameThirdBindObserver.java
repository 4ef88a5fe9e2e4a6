/*
 * Handles a third-party bind response. On success the returned LoginBean replaces the session's
 * bean, the bind callback gets its uid and token, and the stored account is updated. A failure
 * goes to onBindFail.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * 三方绑定game接口订阅类
 */
public class GameThirdBindObserver extends GameObserver<LoginBean> {
    private IGlobalSdkAPICallback.IThirdBindCallback bindCallback;

    public GameThirdBindObserver(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        super(context);
        bindCallback = callback;
    }

    @Override
    protected void onError(int errCode, String errMsg) {
        // 请求失败
        LogUtil.logError("---GameThirdBindObserver---onError：" + errCode + errMsg);
        bindCallback.onBindFail(errCode, errMsg);
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // A null bean triggers no callback at all, neither success nor failure.
        if (null != loginBean) {
            // 更新loginbean
            SessionStateManager.getInstance().setLoginBean(loginBean);
            // 回调绑定成功并update数据库
            bindCallback.onBindSuccess(loginBean.getUid(), loginBean.getToken());
            // Runs after the callback returns, by which point the session bean has already been
            // replaced.
            AccountDbManager.getInstance().updateAccount(loginBean);
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

}
