/*
 * Handles the delete-account response. A failure goes to the delete callback. A success removes
 * the stored account, clears the session and is announced through the session's logout callback
 * with "delete_user".
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 *
 * 账号删除订阅类
 */
public class GameAccountDeleteObserver extends GameObserver<Object> {

    private IGlobalSdkAPICallback.IDelAccountCallback callback;

    public GameAccountDeleteObserver(Context context, IGlobalSdkAPICallback.IDelAccountCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onError(int errCode, String errMsg) {
        // 请求失败
        if (null != callback) {
            // The delete callback is optional and hears only failures.
            callback.onFail(errCode, errMsg);
        }
        LogUtil.logError("GameAccountDeleteObserveronError : " + errCode + " : " + errMsg);
    }

    @Override
    protected void onSuccess(Object msg) {
        LogUtil.logDebug("GameAccountDeleteObserveronSuccess");
        SessionStateManager.getInstance().setPermissionGranted(true);
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // The uid is read before clearUserInfo below wipes the user. If no user is stored,
            // only the session is cleared.
            AccountDbManager.getInstance().removeAccountByUid(userInfo.getUid());
        }
        SessionStateManager.getInstance().clearUserInfo();
        if (SessionStateManager.getInstance().getLogoutCallback() != null) {
            SessionStateManager.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
        }
    }

    @Override
    protected String setTag() {
        // The tag is the context's string form, so observers built with the same context share it.
        return mContext.toString();
    }
}
