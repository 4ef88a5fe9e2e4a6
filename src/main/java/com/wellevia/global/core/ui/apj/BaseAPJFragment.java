/*
 * Base class for the APJ verification fragments. onInitData copies the navigation bundle into
 * protected fields that subclasses read. Back presses are routed to the subclass's goBackAndKeep,
 * and subclasses must also implement reStoreView. No hot-text bindings are provided.
 */
package com.wellevia.global.core.ui.apj;

import android.os.Bundle;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.Collections;
import java.util.List;

public abstract class BaseAPJFragment extends BaseLanguageFragment {

    private static final String TAG = "--BaseAPJFragment--";
    protected int verifyMode;
    protected String userEmail;
    protected String email;
    protected boolean mIsLogin;
    protected String accessToken;

    protected String preVcode;

    protected String newEmail;

    /**
     * Called on every back press in place of the default behaviour.
     */
    abstract void goBackAndKeep();
    abstract void reStoreView();

    @Override
    public void onBackPressed() {
        goBackAndKeep();
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            verifyMode = bundle.getInt(APJHelper.KEY_VERIFY_MODE);
            userEmail = bundle.getString(APJHelper.KEY_VERIFY_USER_EMAIL);
            email = bundle.getString(APJHelper.KEY_APJ_EMAIL);
            // This key is a literal rather than an APJHelper constant; when it is absent the
            // screen is treated as login (true).
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
            accessToken = bundle.getString(APJHelper.KEY_APJ_TOKEN);
            preVcode = bundle.getString(APJHelper.KEY_APJ_VCODE);
            newEmail = bundle.getString(APJHelper.KEY_APJ_KEEP_NEW_EMAIL);
            // Runs only when arguments exist; without a bundle every field keeps its Java default,
            // such as verifyMode 0 and mIsLogin false.
            printAPJData();
        } else {
            LogUtil.logError(TAG + " bundle is empty invalid status");
        }
    }

    /**
     * Emails are logged in plain text, while the token and verification code show as "***", or as
     * null when they are unset.
     */
    protected void printAPJData() {
        // token 和验证码不输出明文
        String summary =
                " userEmail='" + userEmail + '\'' +
                ", email='" + email + '\'' +
                ", mIsLogin=" + mIsLogin +
                ", accessToken='" + (accessToken == null ? null : "***") + '\'' +
                ", oldVcode='" + (preVcode == null ? null : "***") + '\'' +
                ", newEmail='" + newEmail + '\'' +
                ", verifyMode=" + verifyMode;
        LogUtil.logDebug(TAG + summary);
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        return Collections.emptyList();
    }
}
