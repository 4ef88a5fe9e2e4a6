/*
 * Shows the code-entry page for phone or email verification, in login or bind mode, and sends
 * codes on request. onInitView first asks SmsCountDownManager for any countdown still running for
 * the account; if one is running it resumes it, otherwise it shows the initial send button. A send
 * click goes through RecaptchaManager, and on success VCodeObserver starts a 60-second countdown
 * and stores the send time. The countdown timer moves the button between a disabled seconds
 * display and a re-send state. When the code view reports a complete code, it goes to AccountApi
 * as a login or a bind, and LoginObserver handles the reply.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.manager.SmsCountDownManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;
import com.wellevia.global.core.ui.view.VerificationCodeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * 验证码页面
 *
 */
public class FragmentPhoneEmailVerifyCode extends BasePhoneLoginOrBindFragment {

    /**
     * Prefix for log lines, used by VCodeObserver when a send fails.
     */
    public static final String TAG = "--FragmentPhoneVerifyCode--";

    @ViewMapping(str_ID = "global_phone_verify_code_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_btn_get_verify_code", type = "id")
    Button mGlobalBtnGetVerifyCode;

    @ViewMapping(str_ID = "global_verification_code", type = "id")
    VerificationCodeView mGlobalVerifyCodeView;

    @ViewMapping(str_ID = "global_nav_bar_verify_code", type = "id")
    SdkHeadTitleView mTitle;

    @ViewMapping(str_ID = "global_verify_code_to", type = "id")
    TextView mGlobalVerifyCodeTo;

    @ViewMapping(str_ID = "tv_hint", type = "id")
    TextView mHint;

    /**
     * At most one running timer: startCountDown cancels the old one before replacing it, and
     * onDestroy cancels the last one.
     */
    private CountDownTimer mCountTimer;


    /**
     * Besides returning the layout name, this applies a theme to the host activity: the login
     * theme when mIsLogin is set, the center theme otherwise.
     */
    @Override
    protected String getLayoutId() {
        // 设置theme
        if (mIsLogin) {
            mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Login"));
        } else {
            mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Center"));
        }
        return "global_fragment_login_verify_code";
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        setTitleView(mTitle);

        // The lookup key is the verify type plus the email for EMAIL, or the phone number
        // otherwise. A code sent earlier for the same account therefore keeps the button locked
        // for the rest of the interval when the page is reopened.
        long millisInFuture = SmsCountDownManager.getRemainingTime(verifyType, verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? emailAccount : phoneNumber);
        if (millisInFuture > 0) {
            startCountDown(millisInFuture);
        } else {
            updateInitStatus();
        }

        mGlobalBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });

        // 验证码输入完成回调
        mGlobalVerifyCodeView.setOnCodeCompleteListener(new VerificationCodeView.OnCodeCompleteListener() {
            @Override
            public void onCodeComplete(String code) {
                // mIsLogin picks the request: a login by code, or binding the account to the
                // current user.
                if (mIsLogin) {
                    vcLogin(code);
                } else {
                    vcBind(code);
                }
            }
        });
    }

    /**
     * Pairs each view with the string resource key used for its text, covering the hint, the "sent
     * to" line and the send button.
     */
    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mHint, "global_lib_verify_code_input"));
        bindings.add(HotTextBinding.text(mGlobalVerifyCodeTo, "global_lib_verify_code_to"));
        bindings.add(HotTextBinding.text(mGlobalBtnGetVerifyCode, "global_lib_retry_code"));
        return bindings;
    }

    private void clickGetSms() {
        // Repeated taps under the "clickGetSms" key are dropped, so quick double taps do not send
        // two codes.
        if (ClickUtil.isDuplicateClick("clickGetSms")) {
            return;
        }

        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            // Each request gets a new VCodeObserver, so only a successful send starts the
            // countdown and saves the send time.
            RecaptchaManager.verifyEmail(mActivity, "", "", emailAccount, true, new VCodeObserver(mActivity));
        } else {
            RecaptchaManager.verifyPhone(mActivity, phoneNumber, countryCode, true, new VCodeObserver(mActivity));
        }

        // 记录点击
        recordSendBtnOnClick();
    }

    /**
     * Only email sends are recorded. In bind mode the event is recorded only when user info
     * exists, because the uid is attached to it.
     */
    private void recordSendBtnOnClick() {
        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            if (mIsLogin) {
                RecordManager.getInstance().recordEvent("clickSendButtonOnEmailLoginView", (String) null);
            } else {
                UserInfo userInfo = SdkState.getInstance().getUserInfo();
                if (userInfo != null) {
                    RecordManager.getInstance().recordEvent("clickSendButtonOnEmailBindingView", userInfo.getUid());
                }
            }
        }
    }

    private void startCountDown(long millisInFuture) {
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        // Ticks come every 1000 ms. Both callbacks check getActivity() so the views are not
        // updated once the fragment is detached.
        mCountTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() != null) {
                    updateDownTimeStatus(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    updateReSendStatus();
                }
            }
        };
        mCountTimer.start();
    }

    /**
     * Needs the current user's uid and token. If there is no user info, the completed code is not
     * sent. The email address is passed through CipherUtils.encrypt, while the phone number and
     * country code are passed as they are.
     */
    private void vcBind(String vc) {
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo != null) {
            if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                AccountApi.bindEmail(mActivity, userInfo.getUid(), userInfo.getToken(), CipherUtils.encrypt(emailAccount), vc, new LoginObserver(mActivity));
            } else {
                AccountApi.bindPhone(mActivity, userInfo.getUid(), userInfo.getToken(), phoneNumber, countryCode, vc, new LoginObserver(mActivity));
            }
        }
    }

    /**
     * Uses the account and country code the page was opened with; the completed code is passed as
     * vc.
     */
    private void vcLogin(String vc) {
        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            AccountApi.loginByEmailCode(mActivity, emailAccount, vc, new LoginObserver(mActivity));
        } else {
            AccountApi.loginByPhoneCode(mActivity, phoneNumber, countryCode, vc, new LoginObserver(mActivity));
        }
    }

    /**
     * State when no countdown is running: the "sent to" line is hidden and the button is enabled,
     * showing the first-send text for email or phone.
     */
    public void updateInitStatus() {
        mGlobalVerifyCodeTo.setVisibility(View.INVISIBLE);
        mGlobalBtnGetVerifyCode.setEnabled(true);

        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            mGlobalBtnGetVerifyCode.setText(ResourceHelper.getString(mActivity, "global_lib_email_get_verify_code"));
        } else {
            mGlobalBtnGetVerifyCode.setText(ResourceHelper.getString(mActivity, "global_lib_phone_get_sms"));
        }
    }

    public void updateDownTimeStatus(long millisInFuture) {
        mGlobalVerifyCodeTo.setVisibility(View.VISIBLE);
        mGlobalBtnGetVerifyCode.setEnabled(false);
        // Shows whole seconds left, truncated; for example, 59500 ms gives "59 s".
        mGlobalBtnGetVerifyCode.setText(String.format(Locale.getDefault(), "%d s", millisInFuture / 1000).toLowerCase());

        String account = verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? emailAccount.replaceAll("([^@]{1,})([^@]{2})@", "$1**@") : phoneNumber.replaceAll("(\\d{3})\\d+(\\d{4})", "$1****$2");
        mGlobalVerifyCodeTo.setText(String.format("%s %s", ResourceHelper.getString(mActivity, "global_lib_verify_code_to"), account));
    }

    /**
     * Called when the countdown ends. The "sent to" line stays visible and the button is enabled
     * again with re-send wording.
     */
    public void updateReSendStatus() {
        mGlobalVerifyCodeTo.setVisibility(View.VISIBLE);
        mGlobalBtnGetVerifyCode.setEnabled(true);

        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            mGlobalBtnGetVerifyCode.setText(ResourceHelper.getString(mActivity, "global_lib_email_retry_verify_code"));
        } else {
            mGlobalBtnGetVerifyCode.setText(ResourceHelper.getString(mActivity, "global_lib_retry_code"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that no further ticks arrive after the fragment is gone.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    /**
     * Handles the reply to a send-code request made from clickGetSms.
     */
    class VCodeObserver extends UIObserver<Object> {

        protected VCodeObserver(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(Object o) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_success"));
            // Starts a fresh 60-second countdown. The send time is then saved under the same type
            // and account key that onInitView passes to getRemainingTime.
            startCountDown(60000L);

            String account = verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? emailAccount : phoneNumber;
            SmsCountDownManager.saveSendTime(verifyType, account);
        }

        @Override
        protected void onError(int code, String errorMsg) {
            LogUtil.logError(TAG + "verifyType=" + verifyType + " clickGetSms error: " + "code:" + code + "  errorMsg:" + errorMsg);
            // Every failure is logged, but only code -1 also shows a toast here.
            if (code == -1) {
                String toastWarmPrompt = ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error");
                ToastUtil.showShort(toastWarmPrompt);
            }
        }

        @Override
        protected String setTag() {
            // The tag is this fragment instance's string form, which ties the observer to this
            // page.
            return FragmentPhoneEmailVerifyCode.this.toString();
        }
    }
}
