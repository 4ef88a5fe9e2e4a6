/*
 * Handles the logout response. A failure goes to the session's logout callback. A success removes
 * the stored account, clears the session and reports the bind tip.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 *
 * 登出结果订阅类
 */
public class GameLogoutObserver extends GameObserver<Object> {

    public GameLogoutObserver(Context context) {
        super(context);
    }

    @Override
    protected void onError(int errCode, String errMsg) {
        LogUtil.logError("---GameLogoutObserver---onError : " + errCode + errMsg);
        SessionStateManager.getInstance().getLogoutCallback().onLogoutFail(errCode, errMsg);
    }

    @Override
    protected void onSuccess(Object msg) {
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        // Needs a stored user, and the uid must be read before clearUserInfo below wipes it.
        AccountDbManager.getInstance().removeAccountByUid(userInfo.getUid());
        SessionStateManager.getInstance().clearUserInfo();
        SessionStateManager.getInstance().getLogoutCallback()
                .onLogoutSuccess(SessionStateManager.getInstance().getBindTip());
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
