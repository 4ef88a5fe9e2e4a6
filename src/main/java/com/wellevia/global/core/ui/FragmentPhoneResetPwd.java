/*
 * Lets a signed-in user set or change a password after proving ownership with a verification code
 * sent to their phone or email. onInitData reads UserInfo from SessionStateManager and picks phone
 * or email mode, or leaves the screen. onInitView then labels the fields, titles the screen by
 * whether a password already exists and wires the listeners. clickGetSms requests a code through
 * RecaptchaManager; on success it starts a 60-second countdown on the button and, in email mode,
 * keeps the encoded email from the response. The confirm handler validates and encrypts the
 * password and sends it with the code through AccountApi. In email mode that send uses the stored
 * email, so a successful code request has to come first. A text watcher restyles the confirm
 * button as the three fields change.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ButtonStyleUtils;

public class FragmentPhoneResetPwd extends BaseLanguageFragment {
    public static final String TAG = "--FragmentPhoneResetPwd--";

    /**
     * Countdown length; the timer below runs for 60 × 1000 ms and ticks every 1000 ms.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    @ViewMapping(type = "id", str_ID = "global_nav_bar_reset_phone_pwd")
    SdkHeadTitleView mGlobalNavBarResetPwd;
    @ViewMapping(type = "id", str_ID = "global_reset_vc_code")
    EditText mGlobalVcExt;
    @ViewMapping(type = "id", str_ID = "global_reset_pwd")
    EditText mGlobalPwdExt;
    @ViewMapping(type = "id", str_ID = "global_reset_pwd_confirm")
    EditText mGlobalPwdConfirmExt;

    @ViewMapping(type = "id", str_ID = "global_btn_reset_get_sms")
    Button mGlobalBtnGetVc;

    @ViewMapping(type = "id", str_ID = "global_btn_pwd_reset_confirm")
    Button mGlobalBtnConfirm;

    String phoneNumber;
    String countryCode;
    /**
     * Stays null until a successful email-mode code request returns an EmailBean; confirm in email
     * mode sends whatever it holds at that moment.
     */
    String enCodeEmail;
    protected int verifyType;

    UserInfo mUserInfo;


    /**
     * Each tick shows the remaining whole seconds, e.g. 59500 ms left gives "59 s". The
     * getActivity() checks skip UI work once the fragment is detached, and onDestroy cancels the
     * timer.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                mGlobalBtnGetVc.setText((millisUntilFinished / 1000 + " s").toLowerCase());
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                restoreTimeView();
            }
        }
    };

    @Override
    protected void onInitData() {
        // Phone mode needs both phone number and country code. Otherwise only the email user type
        // is accepted as email mode, and anything else leaves the screen.
        mUserInfo = SessionStateManager.getInstance().getUserInfo();
        // Without UserInfo neither mode can be chosen, so the screen leaves before any field is
        // read.
        if (mUserInfo == null) {
            //不符合预期，log
            LogUtil.logError(TAG + "userinfo is null, it\'s unexpected status");
            goBack(getPreviousBundle());
            return;
        }
        phoneNumber = mUserInfo.getPhoneNumber();
        countryCode = mUserInfo.getCountryCode();

        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)) {
            //手机模式
            verifyType = GlobalSDKPlatform.ILoginType.PHONE;
            LogUtil.logDebug(TAG + "phone mode phoneNumber = " + phoneNumber + " countryCode=" + countryCode);
        } else {
            // The user type is stored as a string, so it is compared with the decimal string form
            // of the EMAIL constant.
            if (mUserInfo.getType().equals(String.valueOf(GlobalSDKPlatform.ILoginType.EMAIL))) {
                //邮箱模式
                verifyType = GlobalSDKPlatform.ILoginType.EMAIL;
            } else {
                //不符合预期，log
                LogUtil.logError(TAG + " phoneNumber = " + phoneNumber + " countryCode=" + countryCode + " mUserInfo.getType()=" + mUserInfo.getType());
                goBack(getPreviousBundle());
                return;
            }

        }
    }


    @Override
    protected void onInitView() {
        super.onInitView();

        String hintText = ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_verify_code_hint");
        if(verifyType == GlobalSDKPlatform.ILoginType.EMAIL){
            hintText = ResourceHelper.getStringOrNull(mActivity, "global_lib_email_verify_code_hint");
        }
        // setHint follows staticResUpdate so that hintText, the email hint in email mode, is the
        // value left in place.
        staticResUpdate(mGlobalVcExt, "global_lib_phone_verify_code_hint", true);
        mGlobalVcExt.setHint(hintText);
        staticResUpdate(mGlobalPwdExt,"global_lib_phone_input_pwd_rule_hint", true);
        staticResUpdate(mGlobalPwdConfirmExt,"global_lib_phone_input_pwd_again_hint", true);

        staticResUpdate(mGlobalBtnGetVc, "global_lib_phone_get_sms");
        staticResUpdate(mGlobalBtnConfirm, "global_lib_alert_ok");
        mGlobalPwdExt.setTypeface(Typeface.DEFAULT);
        mGlobalPwdConfirmExt.setTypeface(Typeface.DEFAULT);

        // passwordExist 1 gives the "change password" title; any other value gives the "set
        // password" title.
        String resetResId = mUserInfo.getPasswordExist() == 1 ? "global_lib_change_pwd_title" : "global_lib_set_pwd_title";
        mGlobalNavBarResetPwd.setTitleText(ResourceHelper.getStringOrNull(mActivity, resetResId));
        mGlobalNavBarResetPwd.setLeftVisibility(View.VISIBLE);


        initOnClickAction();
    }


    private void initOnClickAction() {
        mGlobalNavBarResetPwd.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack(getPreviousBundle());
            }

            @Override
            public void clickNavClose() {

            }
        });

        mGlobalBtnGetVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });
        mGlobalBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: password rule, then match with the confirmation, then
                // encryption. Each failure returns before any network call, with a toast for the
                // first two and only an error log for the third.
                String pwd = mGlobalPwdExt.getText().toString().trim();
                String pwdConfirm = mGlobalPwdConfirmExt.getText().toString().trim();

                if (!EmailUtil.isPasswordValid(pwd)) {
                    ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_input_pwd_rule_hint"));
                    return;
                }
                if (!pwd.equals(pwdConfirm)) {
                    ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_set_pwd_not_match_hint"));
                    return;
                }


                String vc = mGlobalVcExt.getText().toString().trim();
                final String serverEncrypted = CipherUtils.encryptByRSA(pwd, SessionStateManager.getInstance().getClientPublicKey());
                if (TextUtils.isEmpty(serverEncrypted)) {
                    LogUtil.logError(TAG + "encryptByRSA error");
                    return;
                }


                //记录userid
                RecordManager.getInstance().recordUserId(mUserInfo.getUid());
                // On success the shared UserInfo is marked as having a password (1), so a later
                // visit titles the screen "change", and the user is sent back. On error, only code
                // -1 shows a toast.
                UIObserver checkObserver = new UIObserver<Object>(mActivity) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_set_pwd_suc"));

                        mUserInfo.setPasswordExist(1);
                        goBack(getPreviousBundle());
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {

                        LogUtil.logError("---UIObserver---   setPassWord error: code:" + code + "  errorMsg:" + errorMsg);
                        if (code == -1) {
                            ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_sms_send_error"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        return FragmentPhoneResetPwd.this.toString();
                    }
                };


                // Email mode submits through registerByEmail with the stored encoded email; phone
                // mode submits through bindPhoneAccount with number and country code.
                if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                    AccountApi.registerByEmail(mActivity,  enCodeEmail, vc, serverEncrypted, checkObserver);
                } else {
                    AccountApi.bindPhoneAccount(mActivity, phoneNumber, countryCode, vc, serverEncrypted, checkObserver);

                }

            }
        });

        // One watcher serves all three fields, so any edit reruns checkConfirmStatus.
        ResetTextWatcher watcher = new ResetTextWatcher();
        mGlobalVcExt.addTextChangedListener(watcher);
        mGlobalPwdExt.addTextChangedListener(watcher);
        mGlobalPwdConfirmExt.addTextChangedListener(watcher);

        // Confirm starts not clickable; after each edit checkConfirmStatus restyles it through
        // ButtonStyleUtils.
        mGlobalBtnConfirm.setClickable(false);
    }


    /**
     * Enabled only when all three trimmed fields are non-empty, e.g. a code of "123456" with both
     * passwords typed gives true, and clearing the confirmation gives false. Password rules are
     * checked on click, not here.
     */
    private void checkConfirmStatus() {
        String sms = mGlobalVcExt.getText().toString().trim();
        String pwd = mGlobalPwdExt.getText().toString().trim();
        String pwdConfirm = mGlobalPwdConfirmExt.getText().toString().trim();
        boolean enable = false;
        if (!TextUtils.isEmpty(sms) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdConfirm)) {
            enable = true;
        }


        ButtonStyleUtils.setButtonEnabledStyle(mActivity, mGlobalBtnConfirm, enable);
    }


    /**
     * 点击获取Sms
     */
    private void clickGetSms() {
        // Repeated taps caught by ClickUtil under the key "clickGetSms" are dropped before any
        // request.
        if (ClickUtil.isDuplicateClick("clickGetSms")) {
            return;
        }



        UIObserver obserber =new UIObserver(mActivity) {
            @Override
            protected void onSuccess(Object o) {
                ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_sms_send_success"));
                // Starts the countdown and records a System.nanoTime() send stamp for phoneNumber
                // in the verify-code manager, which also runs the send rate check. The button is
                // styled unselectable until restoreTimeView runs on finish.
                mCountTimer.start();
                SessionStateManager.getInstance().getVerifyCodeManager().setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
                ButtonStyleUtils.setSelectableButtonStyle(mActivity, mGlobalBtnGetVc, false);
                if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                    if (o instanceof EmailBean) {
                        enCodeEmail = ((EmailBean) o).getEmail();
                        LogUtil.logDebug("---UIObserver---   get encodeEmail" + enCodeEmail);
                    }
                }

            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning("---UIObserver---   clickGetSms error: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentPhoneResetPwd.this.toString();
            }
        };

        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {

            // Email mode identifies the user by uid and token from UserInfo; phone mode uses
            // number and country code.
            RecaptchaManager.verifyEmail(mActivity,mUserInfo.getUid(), mUserInfo.getToken(), "",  true, obserber);
        } else {
            RecaptchaManager.verifyPhone(mActivity, phoneNumber, countryCode, true, obserber);
        }

    }


    /**
     * Runs when the countdown ends: relabels the button as "retry" and makes it selectable again.
     */
    private void restoreTimeView() {
        mGlobalBtnGetVc.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_retry"));
        ButtonStyleUtils.setSelectableButtonStyle(mActivity, mGlobalBtnGetVc, true);
    }


    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_reset_phone_pwd";
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown first, so no tick or finish callback reaches views of a destroyed
        // fragment.
        mCountTimer.cancel();
        super.onDestroy();
    }


    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    class ResetTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkConfirmStatus();
        }

    }

}
