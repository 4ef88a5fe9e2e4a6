/*
 * Shows a password login form for an account identified either by an email address or by a country
 * code plus phone number, both taken from state inherited from the base fragment. onInitView fills
 * in the hint, button and title texts, writes the account line and the label of the switch-to-code
 * link for the current verifyType, and then wires three click handlers through initOnClickAction.
 * The eye icon reveals the password and hides it again after three seconds through one shared
 * Runnable, which onDestroy removes. The login button RSA-encrypts the trimmed password with the
 * session's client public key and sends it with the email or phone credentials. The code link
 * opens FragmentPhoneVerifyCode, on the phone path only after a code request succeeds.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

/**
 * Password login screen for an account reached by phone or by email. verifyType EMAIL selects the
 * email path and any other value the phone path. verifyType, emailAccount, countryCode and
 * phoneNumber are inherited from the base fragment.
 */
public class FragmentPhoneLoginPwd extends BasePhoneLoginOrBindFragment {
    public static final String TAG = "--FragmentPhoneLoginPwd--";
    @RepeatSkinMapping(@SkinMapping(view_id = "global_phone_pwd_login_layout", attr_refValue = "global_lib_login_bg_img", attr_type = "background", attr_refType = "drawable"))
    View mRootLayout;
    @ViewMapping(type = "id", str_ID = "global_nav_bar_login_phone_pwd")
    @RepeatSkinMapping({
            @SkinMapping(view_id = "global_head_nav_back", attr_refValue = "global_lib_login_return_img", attr_type = "src", attr_refType = "drawable"),
            @SkinMapping(view_id = "global_head_title", attr_refValue = "global_lib_login_title_color", attr_type = "textColor", attr_refType = "color")
    })
    SdkHeadTitleView mGlobalNavBarLoginByPwd;
    @ViewMapping(type = "id", str_ID = "global_account_phone_tv")
    @RepeatSkinMapping(@SkinMapping(view_id = "global_account_phone_tv", attr_refValue = "global_lib_login_account_color", attr_type = "textColor", attr_refType = "color"))
    TextView mGlobalAccount;
    @ViewMapping(type = "id", str_ID = "global_edit_pwd")
    @RepeatSkinMapping({
            @SkinMapping(view_id = "global_edit_pwd", attr_refValue = "global_lib_login_password_img", attr_type = "background", attr_refType = "drawable"),
            @SkinMapping(view_id = "global_edit_pwd", attr_refValue = "global_lib_login_placeholder_color", attr_type = "textColorHint", attr_refType = "color"),
            @SkinMapping(view_id = "global_edit_pwd", attr_refValue = "global_lib_login_enter_color", attr_type = "textColor", attr_refType = "color")
    })
    EditText mGlogalPwdExt;
    @ViewMapping(type = "id", str_ID = "global_pwd_imv")
    @RepeatSkinMapping(@SkinMapping(view_id = "global_pwd_imv", attr_refValue = "global_lib_login_password_close_img", attr_type = "src", attr_refType = "drawable"))
    ImageView mPwdMask;
    @ViewMapping(type = "id", str_ID = "global_btn_pwd_login")
    Button mGlobalBtnLogin;
    /**
     * Created on the first reveal and reused afterwards, so the same instance can be removed by
     * removeCallbacks in the hide branch and in onDestroy.
     */
    Runnable mPwdMaskRunnable;
    @ViewMapping(type = "id", str_ID = "global_btn_login_by_vc")
    @RepeatSkinMapping(@SkinMapping(view_id = "global_btn_login_by_vc", attr_refValue = "global_lib_login_toggle_color", attr_type = "textColor", attr_refType = "color"))
    TextView mBlobalBtnGetSms;
    /**
     * True while the password is masked; it picks the branch of the eye click, and setPwdStatus
     * keeps it in step with the field.
     */
    private boolean pwdMaskStatus = true;

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlogalPwdExt, "global_lib_phone_input_pwd_hint", true);
        staticResUpdate(mGlobalBtnLogin, "global_lib_login");
        setTitleView(mGlobalNavBarLoginByPwd);

        // Email mode shows the label, a space and emailAccount; phone mode adds country code and
        // number, e.g. countryCode 44 and phoneNumber 7700900123 give the label followed by " 44
        // 7700900123".
        StringBuilder account = new StringBuilder();
        String toggle;
        if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
            toggle = ResourceHelper.getStringOrNull(mActivity, "global_lib_email_vc_login");
            account.append(ResourceHelper.getStringOrNull(mActivity, "global_lib_email_account")).append(" ").append(emailAccount);
        } else {
            toggle = ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_vc_login");
            account.append(ResourceHelper.getStringOrNull(mActivity, "global_lib_account")).append(" ").append(countryCode).append(" ").append(phoneNumber);
        }

        mBlobalBtnGetSms.setText(toggle);
        mGlobalAccount.setText(account.toString());

        initOnClickAction();
    }

    private void initOnClickAction() {
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When masked, show the text and post a re-mask 3000 ms later. When shown, cancel
                // that pending callback first, so a stale one cannot flip the field after the user
                // has hidden it by hand.
                if (pwdMaskStatus) {
                    setPwdStatus(true);
                    if (mPwdMaskRunnable == null) {
                        mPwdMaskRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setPwdStatus(false);
                            }
                        };
                    }
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3000);
                } else {
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    setPwdStatus(false);
                }
            }
        });

        mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before validation, so it is called even when the password turns out to be
                // empty.
                recordClickSure();
                // Trimmed, so surrounding spaces are not sent and a password of only spaces counts
                // as empty and shows the hint toast instead of calling the server.
                String pwd = mGlogalPwdExt.getText().toString().trim();

                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_input_pwd_hint"));
                    return;
                }
                // The email path also passes the account through CipherUtils.encrypt, while the
                // phone path sends number and country code as they are; both report through a
                // LoginObserver.
                String serverEncrypted = CipherUtils.encryptByRSA(pwd, SessionStateManager.getInstance().getClientPublicKey());
                if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                    AccountApi.loginByEmail(mActivity, CipherUtils.encrypt(emailAccount), serverEncrypted, new LoginObserver(mActivity));
                } else {
                    AccountApi.loginByPhonePassword(mActivity, phoneNumber, countryCode, serverEncrypted, new LoginObserver(mActivity));
                }
            }
        });

        mBlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate check is keyed by phoneNumber in both branches; when it fails, only the
                // "requested too frequently" toast and a debug log follow.
                if (SessionStateManager.getInstance().getVerifyCodeManager().checkMaxInterValSms(phoneNumber)) {
                    // Email mode switches at once with is_send_code false, so no code is requested
                    // from this screen. Phone mode asks RecaptchaManager.verifyNewGuest for a code
                    // and switches with is_send_code true only in onSuccess.
                    if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
                        Bundle argument = getPreviousBundle();
                        argument.putBoolean("is_send_code", false);
                        switchFragment(FragmentPhoneVerifyCode.class, argument);
                    } else {
                        RecaptchaManager.verifyNewGuest(mActivity, phoneNumber, countryCode, true, new UIObserver<Object>(mActivity) {
                            @Override
                            protected void onSuccess(Object o) {
                                ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_sms_send_success"));
                                Bundle argument = getPreviousBundle();
                                argument.putBoolean("is_send_code", true);

                                switchFragment(FragmentPhoneVerifyCode.class, argument);

                            }

                            @Override
                            protected void onError(int code, String errorMsg) {

                                LogUtil.logWarning("---UIObserver---   clickGetSms error: code:" + code + "  errorMsg:" + errorMsg);
                                // Only code -1 gets the generic send-error toast; other codes are
                                // just logged here.
                                if (code == -1) {
                                    ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_phone_sms_send_error"));
                                }
                            }

                            @Override
                            protected String setTag() {
                                return FragmentPhoneLoginPwd.this.toString();
                            }
                        });

                    }
                } else {
                    ToastUtil.showShort(ResourceHelper.getStringOrNull(mActivity, "global_lib_vc_request_frequently_hint"));
                    LogUtil.logDebug(FragmentPhoneLoginPwd.TAG + "go verify fragment countDownLeft min than 60s");
                }
            }
        });
    }

    /**
     * Reads the cursor position before swapping the transformation method and sets it again
     * afterwards, so toggling leaves the cursor where the user had it. open true shows plain text
     * and sets pwdMaskStatus false; false masks again and sets it true.
     */
    private void setPwdStatus(boolean open) {
        int index = mGlogalPwdExt.getSelectionStart();
        if (open) {
            pwdMaskStatus = false;
            mGlogalPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_lib_login_password_open_img", "global_lib_pwd_visible"));
        } else {
            pwdMaskStatus = true;
            mGlogalPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_lib_login_password_close_img", "global_lib_pwd_invisible"));
        }
        mGlogalPwdExt.setSelection(index);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Removes a pending re-mask so it does not run against this fragment's views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_pwd";
    }
}
