/*
 * Handles the reply to a token login. Success follows the same branches as the third-party login:
 * a deleted account goes to recovery, a migration notice with content opens its screen, and
 * otherwise the login completes and is recorded under "token". Every failure is recorded first.
 * Share-code logins then report through the session's login callback. Code 20001 opens a re-login
 * screen, and any other code goes to the callback given at construction.
 */
package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.LoginNavigator;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentTokenErrorGame;
import com.wellevia.global.core.utils.ConvertUtil;

public class TokenLoginObserver extends GameObserver<LoginBean> {

    private int loginType;
    /**
     * This callback is used only for failures that are not share-code logins and whose code is not
     * 20001.
     */
    private IGlobalSdkAPICallback.LoginCallback callback;

    public TokenLoginObserver(Context context, int loginType, IGlobalSdkAPICallback.LoginCallback callback) {
        super(context);
        this.loginType = loginType;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(LoginBean loginModel) {
        LogUtil.logDebug("---GameTokenLoginObserver---onSuccess : " + loginModel.toString());
        // A deleted account takes precedence over the migration notices, and success is recorded
        // only when neither is shown.
        if (loginModel.getClientDeleted() == 1) {
            LoginCallbackPlatform.openAccountRecovery(mContext, loginModel);
        } else if ((loginModel.getUserPrivacyMap().getPlatformMigration() != null)
                && !TextUtils.isEmpty(loginModel.getUserPrivacyMap().getPlatformMigration().getContent())) {
            LoginNavigator.showPlatformMigration((Activity) mContext, null, loginModel, loginModel.getLoginType());
        } else if ((loginModel.getUserPrivacyMap().getUserMigration() != null)
                && !TextUtils.isEmpty(loginModel.getUserPrivacyMap().getUserMigration().getContent())) {
            LoginNavigator.showUserMigration((Activity) mContext, null, loginModel, loginModel.getLoginType());
        } else {
            LoginNavigator.completeLogin(mContext, loginModel);
            RecordManager.getInstance().recordLoginSuccess(ConvertUtil.convertLoginType(loginModel.getLoginType()),
                    loginModel.getUid(), "token");
        }
    }

    @Override
    protected void onError(int errorCode, String message) {
        LogUtil.logError("---GameTokenLoginObserver---onError：" + errorCode + message);
        // The record is made before any branching, so every failure path is recorded exactly once.
        RecordManager.getInstance().recordLoginFailure(ConvertUtil.convertLoginType(loginType), "token", errorCode+":"+message);
        // A share-code login returns after the session callback and never reaches the re-login
        // screen or the constructor's callback.
        if(loginType == GlobalSDKPlatform.ILoginType.SHARE_CODE){
            if (SessionStateManager.getInstance().getLoginCallback() != null) {
                SessionStateManager.getInstance().getLoginCallback().onLoginFail(errorCode, message, SessionStateManager.getInstance().getDisplayName());
            }
            return;
        }
        // For 20001 the constructor's callback is not called; the login type goes into the bundle
        // under "login_type" for the re-login screen.
        if(errorCode == 20001){
            //弹出重新登录框
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", loginType);
            Intent intent = ActivityLogin.getIntent(mContext, FragmentTokenErrorGame.class, bundle);
            mContext.startActivity(intent);
        }else{
            // Any other code, including -1 from a null or network-failed reply, reaches the caller
            // here.
            callback.onError(errorCode,message);
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

}
