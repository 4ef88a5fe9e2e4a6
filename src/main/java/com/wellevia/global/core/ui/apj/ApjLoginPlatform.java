/*
 * Connects APJ account login to BaseLoginPlatform. thirdLogin starts the APJ email login flow and
 * thirdBind starts the phone-login flow, both through ThirdAssistPlatform. Each turns the
 * resulting ApjRegisterResultBean into a LoginResult and passes success, cancel and failure on to
 * mThirdLoginCallback. initThird, logout and onActivityResult do nothing.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Intent;

import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.platform.ThirdAssistPlatform;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

public class ApjLoginPlatform extends BaseLoginPlatform {

    public static final String TAG = "--ApjLoginPlatform--";

    @Override
    protected boolean checkConfig() {
        // Only an exception counts as missing config; a key that comes back null still returns
        // true.
        try {
            LoginManager2.getInstance().getLoginConfig().getApjPublicKey();
            return true;
        } catch (Exception e) {
            LogUtil.logError(TAG + "apj public key not config");
        }
        return false;
    }

    @Override
    protected void initThird() {

    }

    @Override
    protected void thirdLogin() {
        // 去调起APJ登录流程
        ThirdAssistPlatform.startApjLogin(mContext, new NativeLoginResultListener<ApjRegisterResultBean>() {

            @Override
            public void onSuccess(ApjRegisterResultBean data) {
                LogUtil.logDebug(TAG + "apjLogin onSuccess : " + data.toString());
                // The plain real email is stored through CipherUtils.encrypt, and the last two
                // LoginResult fields are left as empty strings. The real email is the one
                // FragmentAPJLoginMain sets on a direct login.
                LoginResult loginResult = LoginResult.create(data.getUserId(), data.getAccessToken(), data.getUserEmail(), CipherUtils.encrypt(data.getRealEmail()), "", "");
                mThirdLoginCallback.onLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                LogUtil.logError(TAG + "apjLogin onCancel");
                mThirdLoginCallback.onLoginCancel();
            }

            @Override
            public void onLoginFail(Throwable e) {
                // The failure is passed on unchanged and, unlike cancel, is not logged here.
                mThirdLoginCallback.onLoginFail(e);
            }
        });
    }

    @Override
    protected void thirdBind() {
        ThirdAssistPlatform.startApjPhoneLogin(mContext, new NativeLoginResultListener<ApjRegisterResultBean>() {

            @Override
            public void onSuccess(ApjRegisterResultBean data) {
                LogUtil.logDebug(TAG + "apjBind onSuccess : " + data.toString());
                // Uses the same mapping as thirdLogin, so login and bind produce LoginResults of
                // the same shape.
                LoginResult loginResult = LoginResult.create(data.getUserId(), data.getAccessToken(), data.getUserEmail(), CipherUtils.encrypt(data.getRealEmail()), "", "");
                mThirdLoginCallback.onLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                LogUtil.logError(TAG + "apjBind onCancel");
                mThirdLoginCallback.onLoginCancel();
            }

            @Override
            public void onLoginFail(Throwable e) {
                mThirdLoginCallback.onLoginFail(e);
            }
        });
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
