package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * Stand-in for the OneSDK core's session (the maker's OneSDK core, absent): the user signed in
 * through {@link com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI}. The channel takes no role
 * reports: each completes at once.
 */
public class OneSDKFramework {
    private static final OneSDKFramework INSTANCE = new OneSDKFramework();

    private LoginUser loginUser = new LoginUser(null, null);

    public static OneSDKFramework getInstance() {
        return INSTANCE;
    }

    public synchronized LoginUser getLoginUser() {
        return loginUser;
    }

    /** Signs a user in (uid and token) or, with nulls, out. */
    public synchronized void setLoginUser(String userId, String token) {
        loginUser = new LoginUser(userId, token);
    }

    public void onRoleCreate(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        report(userInfo, callback);
    }

    public void onRoleLogin(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        report(userInfo, callback);
    }

    public void onRoleUpdate(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        report(userInfo, callback);
    }

    public void onRoleLogout(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        report(userInfo, callback);
    }

    private void report(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /** A signed-in user: uid and token, both null when nobody is signed in. */
    public static class LoginUser {
        private final String userId;
        private final String token;

        LoginUser(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
