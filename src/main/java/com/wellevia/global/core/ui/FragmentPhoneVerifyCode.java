/*
 * Shows the code-entry screen for logging in or binding an account by phone or email, and submits
 * the entered code. onInitData reads whether a code was already sent on the way here and fetches
 * the session-wide VerifyCodeManager. onInitView then styles the buttons for login or bind mode,
 * wires the resend and submit clicks, and calls countDownInit, which uses that manager. Resend
 * requests go through RecaptchaManager to VCodeObserver, whose success restarts the 60 s timer and
 * stores the send time. Submits go to AccountApi with LoginObserver. The single CountDownTimer in
 * mCountTimer is replaced on each start and cancelled in onDestroy.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ButtonStyleUtils;

/**
 * Code-entry page for login or binding. A verifyType of EMAIL takes the email path, any other
 * value the phone path, and PHONE alone stores the SMS send time. Sending is limited by a 60 s
 * cooldown that survives leaving and re-entering the page.
 */
public class FragmentPhoneVerifyCode extends BasePhoneLoginOrBindFragment {

    public final static String TAG = "--FragmentPhoneVerifyCode--";
    @ViewMapping(str_ID = "global_phone_verify_code_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_edit_verify_code", type = "id")
    EditText mGlobalVerifyCodeExt;

    @ViewMapping(str_ID = "global_btn_get_vc", type = "id")
    Button mGlobalBtnGetVc;

    @ViewMapping(str_ID = "global_btn_vc_login", type = "id")
    Button mGlobalBtnSmsLogin;

    @ViewMapping(str_ID = "global_nav_bar_verify_code", type = "id")
    SdkHeadTitleView mGlobalNavBarVc;

    private CountDownTimer mCountTimer;
    /**
     * A missing bundle key reads as true, so the page then assumes a code was just sent and starts
     * the full 60 s cooldown.
     */
    private boolean isSendCode;
    /**
     * Holds the last SMS send time with its phone number, and the last email send time, across
     * pages of the session, so a returning user resumes the remaining cooldown instead of getting
     * a new one.
     */
    private VerifyCodeManager verifyCodeManager;

    @Override
    protected void onInitData() {
        super.onInitData();
        isSendCode = getPreviousBundle().getBoolean("is_send_code", true);    // 代表页面跳转后是否已经自动调用了发送验证码接口
        verifyCodeManager = SessionStateManager.getInstance().getVerifyCodeManager();
        LogUtil.logDebug(TAG + "jump to verify page: verifyType=" + verifyType + " isSendCode=" + isSendCode);
        LogUtil.logDebug(TAG + "verifyCodeManager = " + verifyCodeManager);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_verify_code";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // 获取验证码页面的验证码编辑框的提示内容
        mGlobalVerifyCodeExt.setHint(ResourceHelper.getStringOrNull(mActivity,
                verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? "global_lib_email_verify_code_hint" : "global_lib_phone_verify_code_hint"));
        setTitleView(mGlobalNavBarVc);
        // Login mode styles the resend button through DrawableUtils skin resources, while bind
        // mode loads plain resource ids through ContextCompat.
        if (mIsLogin) {
            //登录界面
            skinReplace();
            mGlobalBtnSmsLogin.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_login"));
            // With a code already sent, the button gets its counting style here, and countDownInit
            // supplies the text; otherwise it shows the get-code text right away.
            if (isSendCode) {
                mGlobalBtnGetVc.setBackground(DrawableUtils.getDrawable(mActivity, "global_lib_login_count_img", "global_lib_phone_vcode_bg"));
                mGlobalBtnGetVc.setTextColor(DrawableUtils.getColor(mActivity, "global_lib_login_count_color"));
            } else {
                mGlobalBtnGetVc.setBackground(DrawableUtils.getDrawable(mActivity, "global_lib_login_again_img", "global_lib_btn_white_selector"));
                mGlobalBtnGetVc.setTextColor(DrawableUtils.getColor(mActivity, "global_lib_login_again_color"));
                // 获取验证码页面获取验证码按钮的文本（重新获取）
                mGlobalBtnGetVc.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_get_sms"));
            }
        } else {
            mGlobalBtnSmsLogin.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_bind_text"));
            // In bind mode with no code sent, only the text changes and the button keeps the
            // layout's own style.
            if (isSendCode) {
                mGlobalBtnGetVc.setBackground(ContextCompat.getDrawable(mActivity,
                        ResourceHelper.getDrawableId(mActivity, "global_lib_phone_vcode_bg")));
                mGlobalBtnGetVc.setTextColor(ContextCompat.getColor(mActivity,
                        ResourceHelper.getColorId(mActivity, "global_lib_primary_black_text")));
            } else {
                mGlobalBtnGetVc.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_get_sms"));
            }
        }

        mGlobalBtnGetVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });

        mGlobalBtnSmsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it shows the hint as a
                // toast and sends nothing.
                String verificationCode = mGlobalVerifyCodeExt.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity,
                            verifyType == GlobalSDKPlatform.ILoginType.EMAIL ? "global_lib_email_verify_code_hint"
                            : "global_lib_phone_verify_code_hint"));
                    return;
                }

                // The event is recorded only after the empty check passes, so blank submits are
                // not counted.
                recordClickSure();

                if (mIsLogin) {
                    vcLogin(verificationCode);
                } else {
                    vcBind(verificationCode);
                }
            }
        });

        // Runs last so its text and clickability win over the styling set above.
        countDownInit();
    }

    /**
     * Used only in login mode; the back arrow and title are looked up inside the root layout by id
     * so their skin images and colours can be replaced.
     */
    private void skinReplace() {
        mRootLayout.setBackground(DrawableUtils.getDrawable(mActivity, "global_lib_login_bg_img", "global_lib_fragment_bg_png"));
        // 获取验证码页面的文本颜色
        mGlobalVerifyCodeExt.setHintTextColor(DrawableUtils.getColor(mActivity, "global_lib_login_placeholder_color"));
        mGlobalBtnSmsLogin.setTextColor(DrawableUtils.getColor(mActivity, "global_lib_login_login_color"));
        mGlobalBtnSmsLogin.setBackground(DrawableUtils.getDrawable(mActivity, "global_lib_login_login_img", "global_lib_btn_normal_selector"));
        ImageView ivHeadBack = mRootLayout.findViewById(ResourceHelper.getViewId(mActivity, "global_head_nav_back"));
        TextView tvHeadTitle = mRootLayout.findViewById(ResourceHelper.getViewId(mActivity, "global_head_title"));
        ivHeadBack.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_lib_login_return_img", "global_lib_icon_arrow_left"));
        tvHeadTitle.setTextColor(DrawableUtils.getColor(mActivity, "global_lib_login_title_color"));
    }

    private void countDownInit() {

        // Zero means no cooldown. It stays zero for a phone number other than the last one sent
        // to, and for any type other than PHONE or EMAIL.
        long millisInFuture = 0;
        // Fresh send: the full 60000 ms cooldown starts and the current nanoTime is saved as the
        // send time, keyed by phone number for PHONE.
        if (isSendCode) {    //记录时间
            millisInFuture = 60000;
            startCountDown(millisInFuture);
            if (verifyType == GlobalSDKPlatform.ILoginType.PHONE) {
                verifyCodeManager.setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
            } else if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                verifyCodeManager.setEmailSendTimeStamp(System.nanoTime());
            }
            mGlobalBtnGetVc.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_retry_code"));
            // Stays unclickable until the timer's onFinish runs restoreTimeView.
            mGlobalBtnGetVc.setClickable(false);
        } else {
            // A different phone number from the last one sent to gets no cooldown. For PHONE,
            // phoneNumber must be non-null, because equals is called on it.
            if (verifyType == GlobalSDKPlatform.ILoginType.PHONE && phoneNumber.equals(verifyCodeManager.getLastPhoneNumber())) {
                long nowTime = System.nanoTime();
                long lastSendTimeStamp = verifyCodeManager.getSmsSendTimeStamp();

                // Nanoseconds are converted to milliseconds. Example: a send 45 s ago gives
                // 45,000,000,000 ns / 1,000,000 = 45,000 ms, so 60000 - 45000 = 15000 ms remain.
                millisInFuture = 60000 - (nowTime - lastSendTimeStamp) / (1000 * 1000);
            } else if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                long nowTime = System.nanoTime();
                long lastSendTimeStamp = verifyCodeManager.getEmailSendTimeStamp();

                millisInFuture = 60000 - (nowTime - lastSendTimeStamp) / (1000 * 1000);
            }

            // When 1 s or less remains, or the value is negative after expiry, no timer starts and
            // the button keeps its onInitView state. Example: 800 ms left starts nothing.
            if (millisInFuture > 1000) {
                startCountDown(millisInFuture);
                mGlobalBtnGetVc.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_retry_code"));
                ButtonStyleUtils.setSelectableButtonStyle(mActivity, mGlobalBtnGetVc, false);
            }
        }
    }

    private void clickGetSms() {
        // Repeated taps that ClickUtil treats as duplicates under this key are dropped before any
        // request is made.
        if (ClickUtil.isDuplicateClick("clickGetSms")) {
            return;
        }

        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            // The email address is encrypted with CipherUtils before sending, while the phone path
            // passes the number and country code as they are.
            RecaptchaManager.verifyEmail(mActivity, "", "", CipherUtils.encrypt(emailAccount), true, new VCodeObserver(mActivity));
        } else {
            RecaptchaManager.verifyPhone(mActivity, phoneNumber, countryCode, true, new VCodeObserver(mActivity));
        }
        // Recorded when the request is dispatched, whatever its result.
        recordSendBtnOnClick();
    }

    private void recordSendBtnOnClick() {
        // Only email sends are recorded; phone sends record no event.
        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            if (mIsLogin) {
                RecordManager.getInstance().recordEvent("clickSendButtonOnEmailLoginView", null);
            } else {
                // 一般来说，绑定必须要求登录状态
                UserInfo loginInfo = SessionStateManager.getInstance().getUserInfo();
                // In bind mode the event carries the uid, and it is skipped when there is no user
                // info.
                if (loginInfo != null) {
                    RecordManager.getInstance().recordEvent("clickSendButtonOnEmailBindingView", loginInfo.getUid());
                }
            }
        }
    }

    /**
     * Binding needs the logged-in user's uid and token. Without user info the submit does nothing
     * and shows no message.
     */
    private void vcBind(String verificationCode) {

        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        if (userInfo != null) {
            if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                AccountApi.bindEmail(mActivity, userInfo.getUid(), userInfo.getToken(), CipherUtils.encrypt(emailAccount), verificationCode, new LoginObserver(mActivity));
            } else {
                AccountApi.bindPhone(mActivity, userInfo.getUid(), userInfo.getToken(), phoneNumber, countryCode, verificationCode, new LoginObserver(mActivity));
            }
        }
    }

    private void vcLogin(String verificationCode) {

        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            // Email login sends the encrypted address, and phone login sends the plain number with
            // its country code; both report to LoginObserver.
            AccountApi.loginByEmailCode(mActivity, CipherUtils.encrypt(emailAccount), verificationCode, new LoginObserver(mActivity));
        } else {
            AccountApi.loginByPhoneCode(mActivity, phoneNumber, countryCode, verificationCode, new LoginObserver(mActivity));
        }
    }

    private void startCountDown(long millisInFuture) {
        // Cancelling first keeps a single timer writing to the button, even when a resend succeeds
        // mid-countdown.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        mCountTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() != null) {
                    // Integer division shows whole seconds, so 14,999 ms left displays as "14 s".
                    mGlobalBtnGetVc.setText((millisUntilFinished / 1000 + " s").toLowerCase());
                }
            }

            @Override
            public void onFinish() {
                // Skips UI work once the fragment is detached from its activity.
                if (getActivity() != null) {
                    restoreTimeView();
                }
            }
        };
        mCountTimer.start();
    }

    /**
     * Puts the button back into its resend state when the countdown ends: retry text,
     * mode-specific style, and clickable again.
     */
    private void restoreTimeView() {
        mGlobalBtnGetVc.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_retry_code"));
        if (mIsLogin) {
            mGlobalBtnGetVc.setBackground(DrawableUtils.getDrawable(mActivity, "global_lib_login_again_img", "global_lib_btn_white_selector"));
            mGlobalBtnGetVc.setTextColor(DrawableUtils.getColor(mActivity, "global_lib_login_again_color"));
        } else {
            mGlobalBtnGetVc.setBackground(ContextCompat.getDrawable(mActivity,
                    ResourceHelper.getDrawableId(mActivity, "global_lib_btn_white_selector")));
            mGlobalBtnGetVc.setTextColor(ContextCompat.getColor(mActivity,
                    ResourceHelper.getColorId(mActivity, "global_lib_primary_orange_tx")));
        }
        mGlobalBtnGetVc.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops tick and finish callbacks from touching views after the fragment is destroyed.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    /**
     * The phone and email screens report through SdkState's native login listener, which this is.
     */
    public interface PhoneResultListener extends NativeLoginResultListener<LoginBean> {
        void onSuccess(LoginBean loginBean);
        void onCancel();
    }

    /**
     * Handles the result of a resend request started from clickGetSms.
     */
    class VCodeObserver extends UIObserver<Object> {

        protected VCodeObserver(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            // The tag comes from this fragment instance's toString.
            return FragmentPhoneVerifyCode.this.toString();
        }

        @Override
        protected void onError(int code, String errorMsg) {
            LogUtil.logWarning(TAG + "verifyType=" + verifyType + " clickGetSms error: code:" + code + "  errorMsg:" + errorMsg);
            // Only code -1 shows a toast; any other error is only logged.
            if (code == -1) {
                ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected void onSuccess(Object msg) {
            ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_sms_send_success"));
            // Restarts the full cooldown and saves the new send time, so leaving and re-entering
            // the page resumes this countdown.
            startCountDown(60000);
            if (verifyType == GlobalSDKPlatform.ILoginType.PHONE) {
                verifyCodeManager.setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
            } else if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                verifyCodeManager.setEmailSendTimeStamp(System.nanoTime());
            }
            // Unlike countDownInit, this path marks the button non-selectable through
            // ButtonStyleUtils rather than changing its text or calling setClickable.
            ButtonStyleUtils.setSelectableButtonStyle(mActivity, mGlobalBtnGetVc, false);
        }
    }

}
