/*
 * Sends an email verification code and then acts on the code the user types, in a way chosen by
 * verifyMode: new-device login, register, forgotten password, password reset, and a two-step email
 * change. The get-code button leads to clickGetVcode, which sends either an email-based request or
 * an access-token request. A confirmed send starts a 60-second countdown that keeps the button
 * disabled until onFinish restores it. The next button leads to onClickNext, which checks the
 * input and then confirms the login, forwards email and code to FragmentAPJSubmit, reopens this
 * fragment in confirm mode, or submits the email change and stores the updated user. The previous
 * bundle is shared state: each step writes keys into it, and goBackAndKeep and reStoreView use it
 * to keep typed input across navigation.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.bean.apj.ApjVcRequestParam;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentAPJVerifyCode extends BaseAPJFragment {

    /**
     * Counts down 60 seconds in 1-second ticks. It is created with the fragment and cancelled in
     * onDestroy.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can arrive after the fragment has left its activity, and this check keeps the
            // views from being touched then.
            if (getActivity() == null) {
                return;
            }
            // Integer division drops the milliseconds, so 42,300 ms left gives 42 and the button
            // reads "42 s".
            mGlobalBtnGetVcode.setText((millisUntilFinished / 1000 + " s").toLowerCase());
        }

        @Override
        public void onFinish() {
            if (getActivity() == null) {
                return;
            }
            // At zero the countdown text is replaced and the button becomes usable again.
            restoreTimeView();
        }
    };

    @ViewMapping(str_ID = "global_nav_bar_apj_rj_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(str_ID = "global_apj_register_main_layout", type = "id")
    View mRootLayout;

    /**
     * Read-only line for modes whose email is already known; setEmailTxtStatus(true, ...) shows it
     * in place of mEmailInput.
     */
    @ViewMapping(str_ID = "global_txt_apj_email", type = "id")
    TextView mEmailDisplayTxt;

    /**
     * Editable email field for modes where the user types the address; it is hidden when the
     * read-only line is shown.
     */
    @ViewMapping(str_ID = "global_edit_apj_register_email", type = "id")
    EditText mEmailInput;

    @ViewMapping(str_ID = "global_edit_apj_vcode", type = "id")
    EditText mGlobalApjVcode;

    /**
     * A TextView that acts as the get-code button, and its text doubles as the countdown display.
     */
    @ViewMapping(str_ID = "global_btn_apj_register", type = "id")
    TextView mGlobalBtnGetVcode;

    @ViewMapping(str_ID = "global_apj_btn_register_next", type = "id")
    Button mGlobalBtnNext;

    private static final String TAG = "--FragmentAPJVerifyCode--";

    private void goNext(String vcode) {
        String email;
        // APJ_VERIFY_MODE_RESET_PWD hides the email input (setEmailTxtStatus(true, ...)), so the
        // email passed in is used instead of the field.
        if (verifyMode == APJHelper.APJ_VERIFY_MODE_RESET_PWD) {
            email = this.email;
        } else {
            email = mEmailInput.getText().toString().trim();
        }
        // The code is checked before the email, so when both are wrong only the code toast
        // appears.
        if (!checkVcodeFormat(vcode)) {
            return;
        }

        if (!checkEmailFormat(email)) {
            return;
        }

        // The incoming bundle is extended rather than replaced, so FragmentAPJSubmit gets every
        // earlier key plus "apj_email" and "apj_vcode".
        Bundle oldBundle = getPreviousBundle();
        oldBundle.putString("apj_email", email);
        oldBundle.putString("apj_vcode", vcode);
        switchFragment(FragmentAPJSubmit.class, oldBundle);
    }

    /**
     * Returns false for an empty or null string before EmailUtil.isValidEmail is consulted, and
     * shows the email error toast on any failure.
     */
    private boolean checkEmailFormat(String email) {

        boolean isLegal = false;
        if (!TextUtils.isEmpty(email) && EmailUtil.isValidEmail(email)) {
            isLegal = true;
        }

        if (!isLegal) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_email_error_hint"));
        }
        return isLegal;
    }

    /**
     * Empty input and malformed input get different toasts: an empty code shows the enter-code
     * hint, while a non-empty code that EmailUtil.isValidVcode rejects shows the format-error
     * text.
     */
    private boolean checkVcodeFormat(String vcode) {

        String message = "";
        boolean isLegal = false;
        if (TextUtils.isEmpty(vcode)) {
            message = ResourceHelper.getString(mActivity, "global_lib_email_verify_code_hint");
        } else if (EmailUtil.isValidVcode(vcode)) {
            isLegal = true;
        } else {
            message = ResourceHelper.getString(mActivity, "global_lib_apj_vcode_format_error");
        }

        if (!isLegal) {
            ToastUtil.showShort(message);
        }

        return isLegal;
    }

    private void clickGetVcode() {
        // Repeated taps reported by ClickUtil under the key "clickGetVcode" end here before any
        // request is built.
        if (ClickUtil.isDuplicateClick("clickGetVcode")) {
            return;
        }

        // The device id is put in every code request, both the email-based one and the token-based
        // one.
        String deviceId = ContextUtil.getDeviceId(ContextUtil.getSafeContext(mActivity));
        String email = null;
        String opType;
        // Login and password reset send opType "2", while register and reset-email confirm send
        // "1". The default case leaves email null, so the format check fails with a toast and
        // nothing is sent.
        switch (verifyMode) {
            case APJHelper.APJ_VERIFY_MODE_NEW_DEVICE_LOGIN:
                opType = "2";
                // New-device login uses the email field of this fragment rather than the input,
                // which is hidden in that mode.
                email = this.email;
                break;
            case APJHelper.APJ_VERIFY_MODE_FORGET_PWD:
                email = mEmailInput.getText().toString().trim();
                opType = "2";
                break;

            case APJHelper.APJ_VERIFY_MODE_RESET_EMAIL:
            case APJHelper.APJ_VERIFY_MODE_RESET_PWD:
                // These modes request the code with the access token instead of an email
                String requestJson = JsonUtils.toJson(new ApjVcRequestParam(null, null, deviceId));
                // The return skips the email check below, because these modes send no email at
                // all.
                AccountApi.sendVerifyCodeWithToken(mActivity, requestJson, accessToken, new VerifyCodeObServer(mActivity));
                return;
            case APJHelper.APJ_VERIFY_MODE_REGISTER:
            case APJHelper.APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM:
                email = mEmailInput.getText().toString().trim();
                opType = "1";
                break;
            default:
                LogUtil.logError("verifyMode error");
                opType = "1";
        }

        if (!checkEmailFormat(email)) {
            return;
        }

        // The request JSON carries the email, the opType chosen above and the device id.
        String request = JsonUtils.toJson(new ApjVcRequestParam(email, opType, deviceId));
        AccountApi.sendVerifyCode(mActivity, request, new VerifyCodeObServer(mActivity));
    }


    /**
     * Both send paths use this observer, so the countdown starts only after the server accepts the
     * request, never on the tap itself.
     */
    class VerifyCodeObServer extends UIObserver<ApjProxyResultBean<Object>> {

        public VerifyCodeObServer(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(ApjProxyResultBean bean) {
            // When APJHelper.isApjResponseOk rejects the body, nothing more happens here: there is
            // no toast, no countdown, and the button stays enabled.
            if (!APJHelper.isApjResponseOk(bean)) {
                return;
            }
            ToastUtil.showShort(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_success"));
            startTime();
        }

        @Override
        protected void onError(int code, String message) {
            LogUtil.logError("---UIObserver---   apj clickGetVcode error: code:" + code + "  errorMsg:" + message);
            // Only code -1 shows the send-error toast, and every other error code is only logged.
            if (code == -1) {
                ToastUtil.showShort(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected String setTag() {
            // All three observers in this class return this same tag, the fragment's toString.
            return FragmentAPJVerifyCode.this.toString();
        }
    }

    private void startTime() {
        // The button stays disabled until onFinish calls restoreTimeView.
        mCountTimer.start();
        mGlobalBtnGetVcode.setEnabled(false);
    }

    private void onClickNext() {
        if (ClickUtil.isDuplicateClick("onClickNext")) {
            return;
        }
        String vcode = mGlobalApjVcode.getText().toString().trim();
        // Each mode goes to its own handler. Register, forgotten password and password reset share
        // goNext, and an unknown mode is only logged.
        switch (verifyMode) {
            case APJHelper.APJ_VERIFY_MODE_NEW_DEVICE_LOGIN:
                goConfirmLogin(vcode);
                break;
            case APJHelper.APJ_VERIFY_MODE_FORGET_PWD:
            case APJHelper.APJ_VERIFY_MODE_REGISTER:
            case APJHelper.APJ_VERIFY_MODE_RESET_PWD:
                goNext(vcode);
                break;
            case APJHelper.APJ_VERIFY_MODE_RESET_EMAIL:
                goRestEmailPage(vcode);
                break;
            case APJHelper.APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM:
                goRestEmailSubmit(vcode);
                break;
            default:
                LogUtil.logError("verifyMode error");

        }
    }

    private void goConfirmLogin(String vcode) {
        // The tracking event is sent before the code is checked, so taps with an invalid code are
        // still recorded. mIsLogin chooses between the login-page event and the binding-page
        // event.
        if (mIsLogin) {
            RecordManager.getInstance().trackEvent("clickDeviceVerifButtonOnAPJLoginView", null, false);
        } else {
            RecordManager.getInstance().trackEvent("clickDeviceVerifButtonOnAPJBindingView", null, false);
        }

        if (!checkVcodeFormat(vcode)) {
            return;
        }

        // The request body holds only the code, and the account is identified by the accessToken
        // passed alongside it.
        String request = JsonUtils.toJson(new ApjRequestParam.Builder().setNewDeviceLoginParam(vcode).build());
        AccountApi.confirmNewDeviceLogin(mActivity, request, accessToken, new UIObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> bean) {
                if (!APJHelper.isApjResponseOk(bean)) {
                    return;
                }
                // The email held by this fragment is written into the returned data before it goes
                // to the login listener.
                bean.getApjHttpResBody().getData().setRealEmail(FragmentAPJVerifyCode.this.email);
                callSuccess(bean.getApjHttpResBody().getData());
            }

            @Override
            protected void onError(int code, String message) {
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJVerifyCode.this.toString();
            }
        });
    }


    /**
     * APJ_VERIFY_MODE_RESET_EMAIL checks the current code, then reopens this fragment in
     * APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM with that code stored as "apj_vcode" for the new-email
     * step.
     */
    private void goRestEmailPage(String vcode) {
        if (!checkVcodeFormat(vcode)) {
            return;
        }
        Bundle oldBundle = getPreviousBundle();
        oldBundle.putInt("apj_verify_mode", APJHelper.APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM);
        oldBundle.putString("apj_vcode", vcode);
        switchFragment(FragmentAPJVerifyCode.class, oldBundle);
    }

    /**
     * The checks run in this order: the typed new email, then the code, then the stored
     * accessToken and preVcode. Only the last check fails without a toast.
     */
    private void goRestEmailSubmit(String vcode) {
        newEmail = mEmailInput.getText().toString().trim();
        if (!checkEmailFormat(newEmail)) {
            return;
        }

        if (!checkVcodeFormat(vcode)) {
            return;
        }

        // Neither accessToken nor preVcode is assigned in this class. If either is empty, the
        // submit stops with just a log entry.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(preVcode)) {
            LogUtil.logError(TAG + " accessToken or oldVcode is empty");
            return;
        }

        // The previous code, the new email and the new code are sent together in one request, so
        // the server can check both codes in a single call.
        String request = JsonUtils.toJson(new ApjSecureParam.Builder().setResetEmailParam(preVcode, newEmail, vcode).build());
        AccountApi.resetEmail(mActivity, request, accessToken, new UIObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> bean) {
                if (!APJHelper.isApjResponseOk(bean)) {
                    return;
                }
                ToastUtil.showShort(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_apj_reset_emai_suc"));
                // The server-returned email becomes the user name, while the typed newEmail (a
                // field, set above) is what gets encrypted into the APJ third-party entry.
                updateUserInfo(bean.getApjHttpResBody().getData().getUserEmail());
                finishSelf();
            }

            @Override
            protected void onError(int code, String message) {
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJVerifyCode.this.toString();
            }
        });
    }

    /**
     * The fragment closes whether or not a native login listener is registered, so a missing
     * listener silently drops the result.
     */
    private void callSuccess(ApjRegisterResultBean bean) {
        if (SdkState.getInstance().getNativeLoginListener() != null) {
            SdkState.getInstance().getNativeLoginListener().onSuccess(bean);
        }
        finishSelf();
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });

        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The back arrow goes through goBackAndKeep, which decides what stays in the
                // bundle, rather than a plain goBack.
                goBackAndKeep();
            }

            // The close action is left empty, so tapping close on this screen does nothing.
            @Override
            public void clickNavClose() {
            }
        });

        mGlobalBtnGetVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetVcode();
            }
        });

        mEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's next action moves focus to the code field and returns true to
                // consume the event. Other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mGlobalApjVcode.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        // Modes with a known email (new-device login, reset email, reset password) show the
        // read-only email line, and the other modes show the input. Only new-device login switches
        // title and button text on mIsLogin.
        switch (verifyMode) {
            case APJHelper.APJ_VERIFY_MODE_NEW_DEVICE_LOGIN:
                setEmailTxtStatus(true, "global_lib_apj_new_device_login");
                if (mIsLogin) {
                    mGlobalNavBarMainApj.setTitleImageView("global_common_login_apj_title_icon");
                    mGlobalBtnNext.setText(ResourceHelper.getString(mActivity, "global_lib_login_confirm"));
                } else {
                    mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_bind_page_title"));
                    mGlobalBtnNext.setText(ResourceHelper.getString(mActivity, "global_common_center_bind_account"));
                }
                break;
            case APJHelper.APJ_VERIFY_MODE_REGISTER:
                setEmailTxtStatus(false, null);
                mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_register_page_title"));
                break;
            case APJHelper.APJ_VERIFY_MODE_FORGET_PWD:
                setEmailTxtStatus(false, null);
                mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_pwd"));
                break;
            case APJHelper.APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM:
                setEmailTxtStatus(false, null);
                mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_email"));
                mGlobalBtnNext.setText(ResourceHelper.getString(mActivity, "global_lib_submit"));
                break;
            case APJHelper.APJ_VERIFY_MODE_RESET_EMAIL:
                mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_email"));
                setEmailTxtStatus(true, "global_lib_apj_logining_email");
                break;
            case APJHelper.APJ_VERIFY_MODE_RESET_PWD:
                mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_pwd"));
                setEmailTxtStatus(true, "global_lib_apj_logining_email");
                break;
            default:
                break;
        }

        // The back arrow, the listeners and any restored input are applied after the mode layout,
        // whatever the mode is.
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        // This runs last, so text restored into mEmailInput is not affected by the visibility
        // changes above.
        reStoreView();
    }

    /**
     * When show is true, emailHintKey names a format string that receives userEmail, and
     * bindButtonEnable gets only the code field. Otherwise the key is unused, so null is fine, and
     * the email field is passed to bindButtonEnable too.
     */
    private void setEmailTxtStatus(boolean show, String emailHintKey) {
        if (show) {
            mEmailInput.setVisibility(View.GONE);
            mEmailDisplayTxt.setVisibility(View.VISIBLE);
            mEmailDisplayTxt.setText(String.format(ResourceHelper.getString(mActivity, emailHintKey), userEmail));
            bindButtonEnable(mGlobalBtnNext, mGlobalApjVcode);
        } else {
            mEmailInput.setVisibility(View.VISIBLE);
            mEmailDisplayTxt.setVisibility(View.GONE);
            bindButtonEnable(mGlobalBtnNext, mGlobalApjVcode, mEmailInput);
        }
    }

    private void restoreTimeView() {
        // This replaces the seconds text left by the last tick with the retry label.
        mGlobalBtnGetVcode.setText(ResourceHelper.getString(mActivity, "global_lib_retry_code"));
        mGlobalBtnGetVcode.setEnabled(true);
    }

    @Override
    protected List<BaseLanguageFragment.HotTextBinding> provideHotTextBindings() {
        // These are the resource keys for the hints of both inputs and the labels of both buttons.
        List<BaseLanguageFragment.HotTextBinding> bindings = new ArrayList<>();
        bindings.add(BaseLanguageFragment.HotTextBinding.hint(mEmailInput, "global_lib_apj_input_new_hint"));
        bindings.add(BaseLanguageFragment.HotTextBinding.hint(mGlobalApjVcode, "global_lib_sms_input_hint"));
        bindings.add(BaseLanguageFragment.HotTextBinding.text(mGlobalBtnGetVcode, "global_lib_phone_get_sms"));
        bindings.add(BaseLanguageFragment.HotTextBinding.text(mGlobalBtnNext, "global_lib_next"));
        return bindings;
    }

    private void updateUserInfo(String userEmail) {
        // The user name is replaced with the email returned by the server before the third-party
        // entries are scanned.
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        userInfo.setName(userEmail);
        for (UserInfo.ThirdUser thirdUser : userInfo.getThirdUsers()) {
            // Only the first third-party entry of type APJ gets the new email, encrypted, and the
            // returned username. A non-numeric type makes parseInt throw.
            if (Integer.parseInt(thirdUser.getThirdType()) == GlobalSDKPlatform.ILoginType.APJ) {
                thirdUser.setThirdEmail(CipherUtils.encrypt(newEmail));
                thirdUser.setUsername(userEmail);
                LogUtil.logDebug(TAG + " userEmail = " + userEmail + " newEmail=" + newEmail);
                break;
            }
        }

        // The user is written back through insertLogin after the loop, even when no APJ entry
        // matched.
        AccountDbManager.getInstance().insertLogin(SdkState.getInstance().toLoginBean(userInfo));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountTimer != null) {
            // Cancelling stops any pending ticks, so onTick and onFinish do not run after the
            // fragment is destroyed.
            mCountTimer.cancel();
        }
    }

    @Override
    protected String getLayoutId() {
        // The theme is applied before the layout name is returned. mIsLogin selects the login
        // theme, and otherwise the center theme is used.
        mActivity.setTheme(ResourceHelper.getStyleId(mActivity, mIsLogin ?
                "Theme_Global_Login" : "Theme_Global_Center"));
        return "global_fragment_vcode_apj";
    }

    /**
     * In APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM the typed email and code are saved into the previous
     * bundle so reStoreView can refill them on return. Other modes wipe the bundle, keeping only
     * the login flag, unless "apj_keep_data" is set.
     */
    @Override
    protected void goBackAndKeep() {
        Bundle oldBundle = getPreviousBundle();
        if (verifyMode == APJHelper.APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM) {
            String email = mEmailInput.getText().toString().trim();
            String vcode = mGlobalApjVcode.getText().toString().trim();
            oldBundle.putString("apj_new_email", email);
            oldBundle.putString("apj_keep_vcode", vcode);
            oldBundle.putBoolean("fragment_phone_is_login", mIsLogin);

        } else {
            if (!oldBundle.getBoolean("apj_keep_data", false)) {
                oldBundle.clear();
                oldBundle.putBoolean("fragment_phone_is_login", mIsLogin);
            }
        }
        // goBack receives the same bundle object, whether it was kept, extended or cleared above.
        goBack(oldBundle);
    }

    @Override
    protected void reStoreView() {
        // Only APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM restores fields, matching the only mode that
        // saves them in goBackAndKeep.
        if (verifyMode == APJHelper.APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM) {
            // The keys read here are the ones written by goBackAndKeep in the same mode,
            // "apj_new_email" and "apj_keep_vcode".
            Bundle bundle = getPreviousBundle();
            String email = bundle.getString("apj_new_email");
            String vcode = bundle.getString("apj_keep_vcode");
            mEmailInput.setText(email);
            mGlobalApjVcode.setText(vcode);
        }

    }
}
