/*
 * Handles the login reply for a third-party account. A failure goes to the session's login
 * callback and is recorded with the login type given at construction. On success the response
 * picks one path: account recovery for a deleted account, a platform-migration or user-migration
 * screen when that notice has content, or otherwise completing the login and recording the
 * success.
 */
package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.LoginNavigator;
import com.wellevia.global.core.utils.ConvertUtil;

public class ThirdLoginObserver extends GameObserver<LoginBean> {
    /**
     * Only the failure record uses this type, because no response bean exists on error; the
     * success path takes the type from the bean.
     */
    private int loginType;

    public ThirdLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.logError("--GameThirdLoginObserver--:onError:" + code +msg);
        // The session's display name is passed along with the server code and message.
        SessionStateManager.getInstance().getLoginCallback().onLoginFail(code, msg, SessionStateManager.getInstance().getDisplayName());

        // The detail joins code and message with a colon; for example, code 403 and message
        // "denied" give "403:denied".
        RecordManager.getInstance().recordLoginFailure(ConvertUtil.convertLoginType(loginType), "user", code+":"+msg);
    }

    @Override
    protected void onSuccess(LoginBean loginUserInfoModel) {
        // A null result ends here without any callback or record.
        if (loginUserInfoModel != null) {

            // The checks run in a fixed order: deleted account, then platform migration, then user
            // migration. Only the last branch completes the login and records it as a success.
            if (loginUserInfoModel.getClientDeleted() == 1) {
                LoginCallbackPlatform.openAccountRecovery(mContext, loginUserInfoModel);
            } else if ((loginUserInfoModel.getUserPrivacyMap().getPlatformMigration() != null)
                    && !TextUtils.isEmpty(loginUserInfoModel.getUserPrivacyMap().getPlatformMigration().getContent())) {
                // mContext is cast to Activity here, so the migration branches need the observer
                // to be built with an Activity.
                LoginNavigator.showPlatformMigration((Activity) mContext, null, loginUserInfoModel, loginUserInfoModel.getLoginType());
            } else if ((loginUserInfoModel.getUserPrivacyMap().getUserMigration() != null)
                    && !TextUtils.isEmpty(loginUserInfoModel.getUserPrivacyMap().getUserMigration().getContent())) {
                LoginNavigator.showUserMigration((Activity) mContext, null, loginUserInfoModel, loginUserInfoModel.getLoginType());
            } else {
                LoginNavigator.completeLogin(mContext, loginUserInfoModel);

                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.convertLoginType(loginUserInfoModel.getLoginType()),
                        loginUserInfoModel.getUid(), "user");
            }
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
