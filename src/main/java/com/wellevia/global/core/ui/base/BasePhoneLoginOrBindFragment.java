/*
 * Base for the verify-code screens. onInitData reads the mode, phone number, country code and
 * email from the previous screen's bundle and sets verifyType from them. verifyType and mIsLogin
 * then choose the title, the click events and the record names. LoginObserver handles the server's
 * reply: it records login outcomes and forwards the result or error to SdkState's native login
 * listener, and on success callSuccess closes the screen.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.UIObserver;

/**
 * Shared by the phone and email verify screens, in either login or bind mode. verifyType EMAIL
 * means email, and any other value is treated as phone.
 */
public abstract class BasePhoneLoginOrBindFragment extends BaseLoginFragment {

    //是否是登录操作，否则为绑定操作
    protected boolean mIsLogin;
    //电话号码
    protected String phoneNumber;
    //国家编号
    protected String countryCode;
    //邮箱
    protected String emailAccount;

    /**
     * Stays 0 until onInitData sets it.
     */
    protected int verifyType;

    /**
     * An inner class, so it reads the fragment's mIsLogin and verifyType at the time the reply
     * arrives.
     */
    public class LoginObserver extends UIObserver<LoginBean> {

        public LoginObserver(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return BasePhoneLoginOrBindFragment.this.toString();
        }

        @Override
        protected void onSuccess(final LoginBean result) {
            if (mIsLogin) {
                int clientDeleted = result.getClientDeleted();
                // A success is recorded only in login mode, when clientDeleted is not 1 and no
                // lifecycle manager is set. With clientDeleted = 1, nothing is recorded, but
                // callSuccess still runs.
                if (clientDeleted != 1 && SdkState.getInstance().getLifeCycleManager() == null) {
                    RecordManager.getInstance().recordLoginSuccess(verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? "Email" : "Phone", result.getUid(), "user");
                }
            }
            // Runs in both login and bind mode.
            callSuccess(result);
        }

        @Override
        protected void onError(int code, String errorMsg) {
            LogUtil.logWarning("verifyType=" + verifyType + "FragmentPhoneVerifyCode login or bind error: " + "code:" + code + "  errorMsg:" + errorMsg);
            if (code == -1) {
                ToastUtil.showShort(ResourceHelper.getString(BasePhoneLoginOrBindFragment.this.mActivity, "global_lib_warm_prompt_hint"));
            }
            // A failure is recorded only in login mode with no lifecycle manager. The listener is
            // notified in both modes, and the screen stays open.
            if (mIsLogin) {
                if (SdkState.getInstance().getLifeCycleManager() == null) {
                    RecordManager.getInstance().recordLoginFailure(verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? "Email" : "Phone", "user", code + ":" + errorMsg);
                }
            }

            if (SdkState.getInstance().getNativeLoginListener() != null) {
                SdkState.getInstance().getNativeLoginListener().onLoginFail(new Throwable(errorMsg));
            }
        }
    }

    @Override
    protected void onInitData() {

        Bundle bundle = getPreviousBundle();
        // A missing flag means login mode.
        mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        phoneNumber = bundle.getString("phone_number");
        countryCode = bundle.getString("country_code");
        emailAccount = bundle.getString("phone_email");

        // Email wins when both are present. Phone mode needs both values, so phone "123" with a
        // null country code falls to the last branch.
        if (!TextUtils.isEmpty(emailAccount)) {
            verifyType = GlobalSDKPlatform.ILoginType.EMAIL;
            LogUtil.logDebug(TAG + "email mode email=" + emailAccount);
        } else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)) {
            verifyType = GlobalSDKPlatform.ILoginType.PHONE;
            LogUtil.logDebug(TAG + "phone mode phoneNumber = " + phoneNumber + " countryCode=" + countryCode);
        } else {
            LogUtil.logWarning(TAG + " phoneNumber = " + phoneNumber + " countryCode=" + countryCode +  " email=" + emailAccount);
            // With neither set, the screen goes back and verifyType stays 0, which the == EMAIL
            // checks treat as phone. This runs while the screen is being added, so the going back
            // waits until that transaction is over (the fragment manager refuses one inside
            // another).
            new Handler(Looper.getMainLooper()).post(() -> goBack(getPreviousBundle()));
        }
    }

    /**
     * Covers four cases. The email-bind event is skipped when no user info is held.
     */
    protected void recordClickSure() {
        if (mIsLogin) {
            if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                RecordManager.getInstance().recordClickEvent("clickLoginButtonOnEmailLoginView", null);
            } else {
                RecordManager.getInstance().recordLoginClick();
            }
        } else {
            if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                UserInfo userInfo = SdkState.getInstance().getUserInfo();
                if (userInfo != null) {
                    RecordManager.getInstance().recordClickEvent("clickLoginButtonOnEmailBindingView", userInfo.getUid());
                }
            } else {
                RecordManager.getInstance().recordBindClick();
            }
        }
    }

    /**
     * 登录成功回调
     */
    protected void callSuccess(LoginBean loginBean) {
        // The listener is told of the success before the screen finishes itself.
        if (SdkState.getInstance().getNativeLoginListener() != null) {
            SdkState.getInstance().getNativeLoginListener().onSuccess(loginBean);
        }
        finishSelf();
    }

    protected void setTitleView(SdkHeadTitleView headTitleView) {
        String titleText;
        if (mIsLogin) {
            // The title key comes from the mode and the verify type together, for example bind
            // mode with email gives "global_lib_email_bind".
            titleText = verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? "global_lib_email_login" : "global_lib_phone_pwd_login";
        } else {
            titleText = verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? "global_lib_email_bind" : "global_lib_phone_bind";
        }
        headTitleView.setTitleText(ResourceHelper.getString(mActivity, titleText));
        headTitleView.setLeftVisibility(View.VISIBLE);
        headTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                // Only the back action navigates; the close action above does nothing.
                goBack(getPreviousBundle());
            }
        });
    }
}
