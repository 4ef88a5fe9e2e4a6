package com.wellevia.global.core.platform;

import android.app.Activity;

import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.core.bean.LoginBean;

/**
 * The register-agreement page's name for the post-login chain of LoginCallbackPlatform. Cancelling
 * goes back to the login entry, as the kid agreement page does; agreeing continues with the
 * migration agreements.
 */
public class LoginPlatform extends LoginCallbackPlatform {

    public static void cancelAgreement(Activity activity, BaseFragment fragment) {
        checkAccountsAndLogin(activity, fragment);
    }

    public static void completeAgreement(Activity activity, BaseFragment fragment, LoginBean loginBean, int loginType) {
        handleMigrationAgreement(activity, fragment, loginBean, loginType);
    }
}
