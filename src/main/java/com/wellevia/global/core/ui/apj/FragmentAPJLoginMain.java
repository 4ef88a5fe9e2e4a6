/*
 * Email-and-password screen for APJ login, or for binding an account when
 * "fragment_phone_is_login" is false. onInitData reads that flag, which then picks the theme,
 * title and button text. Next validates the input and calls goLogin, which encrypts the password,
 * calls AccountApi.loginApj and classifies the reply with APJHelper. The reply either opens
 * FragmentAPJVerifyCode for new-device verification or reports success through SdkState's native
 * login listener. The register and forgot-password links open the same verify-code fragment with
 * their own mode. The eye icon reveals the password for three seconds.
 */
package com.wellevia.global.core.ui.apj;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.base.utils.InputUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentAPJLoginMain extends BaseLoginFragment implements View.OnClickListener {

    public static final int RESULT_CODE_EMAIL_PWD_EXIST = 1;
    public static final int RESULT_CODE_EMAIL_PWD_NO_EXIST = 0;

    private static final String TAG = "--FragmentAPJLoginMain--";

    @ViewMapping(str_ID = "global_edit_apj_email", type = "id")
    EditText mGlobalApjEmailExt;

    @ViewMapping(str_ID = "global_edit_apj_pwd", type = "id")
    EditText mGlobalApjPwdExt;

    @ViewMapping(str_ID = "global_btn_apj_forget_pwd", type = "id")
    TextView mGlobalBtnFgtPassword;

    @ViewMapping(str_ID = "global_apj_pwd_imv", type = "id")
    ImageView mPwdMask;

    @ViewMapping(str_ID = "global_apj_btn_next", type = "id")
    Button mGlobalBtnNext;

    @ViewMapping(str_ID = "global_btn_apj_register", type = "id")
    TextView mGlobalBtnRegister;

    @ViewMapping(str_ID = "global_nav_bar_apj_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(str_ID = "global_apj_login_main_layout", type = "id")
    View mRootLayout;

    /**
     * True while the password is masked; the field starts masked.
     */
    private boolean pwdMaskStatus = true;

    /**
     * Set in onInitData; with no arguments it stays false, so the screen behaves as the binding
     * page.
     */
    private boolean mIsLogin;


    /**
     * Created on the first reveal, reused after that, and removed in onDestroy so no re-mask runs
     * after the view is gone.
     */
    Runnable mPwdMaskRunnable;


    @Override
    protected String getLayoutId() {
        // The theme must be set before the layout is inflated; login mode uses the login theme and
        // binding mode uses the center theme.
        if (mIsLogin) {
            mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Login"));
        } else {
            mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Center"));
        }
        return "global_fragment_login_apj";
    }

    private void setPwdStatus(boolean show) {
        // The cursor position is saved because swapping the transformation method can move it; it
        // is put back after the swap.
        int selectionStart = mGlobalApjPwdExt.getSelectionStart();
        if (show) {
            pwdMaskStatus = false;
            mGlobalApjPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_common_eye"));
        } else {
            pwdMaskStatus = true;
            mGlobalApjPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_common_eye_close"));
        }
        mGlobalApjPwdExt.setSelection(selectionStart);
    }

    private void goForgetPwd() {
        RecordManager.getInstance().recordEvent("clickResetPasswordButtonOnAPJLoginView", null, false);
        // Builds on the bundle from getPreviousBundle so anything it carries passes along, and
        // only adds the forgot-password mode.
        final Bundle bundle = getPreviousBundle();
        bundle.putInt(APJHelper.KEY_VERIFY_MODE, APJHelper.APJ_VERIFY_MODE_FORGET_PWD);

        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void goRegister() {
        RecordManager.getInstance().recordEvent("clickRegButtonOnAPJLoginView", null, false);

        final Bundle bundle = getPreviousBundle();
        bundle.putInt(APJHelper.KEY_VERIFY_MODE, APJHelper.APJ_VERIFY_MODE_REGISTER);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(this);
        mPwdMask.setOnClickListener(this);
        mGlobalBtnRegister.setOnClickListener(this);
        mGlobalBtnFgtPassword.setOnClickListener(this);
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The back arrow cancels the whole login and closes the screen; the close button
                // has no action.
                callCancel();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    /**
     * The listener may be absent; the screen closes either way.
     */
    private void callSuccess(ApjRegisterResultBean data) {
        if (SdkState.getInstance().getNativeLoginListener() != null) {
            SdkState.getInstance().getNativeLoginListener().onSuccess(data);
        }
        finishSelf();
    }

    /**
     * Unlike success and cancel, a failure leaves the screen open so the user can try again.
     */
    private void callFail(Throwable e) {
        if (SdkState.getInstance().getNativeLoginListener() != null) {
            SdkState.getInstance().getNativeLoginListener().onLoginFail(e);
        }
    }

    private void callCancel() {
        if (SdkState.getInstance().getNativeLoginListener() != null) {
            SdkState.getInstance().getNativeLoginListener().onCancel();
        }
        finishSelf();
    }


    /**
     * Passes on the typed email, the server's userEmail and the access token together with mode 1,
     * so the verify page can finish the login.
     */
    private void goNewDeviceLogin(String email, String userEmail, String accessToken) {
        Bundle bundle = getPreviousBundle();
        bundle.putString(APJHelper.KEY_APJ_EMAIL, email);
        bundle.putString(APJHelper.KEY_VERIFY_USER_EMAIL, userEmail);
        bundle.putString(APJHelper.KEY_APJ_TOKEN, accessToken);
        // 此字段会在VerifyCode 中使用。
        bundle.putInt(APJHelper.KEY_VERIFY_MODE, APJHelper.APJ_VERIFY_MODE_NEW_DEVICE_LOGIN);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void goLogin(final String email, String pwd) {
        // The password is RSA-encrypted before it is put into the JSON body, so the plain password
        // never goes into the request.
        String encryptedPwd = APJHelper.enCodeApjPwd(pwd);
        final String jsonRequestBody = JsonUtils.toJson(new ApjRequestParam.Builder().setLoginParam(email, encryptedPwd).build());
        AccountApi.loginApj(mActivity, jsonRequestBody, new UIObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> data) {
                // Passing false turns off APJHelper's own toasts; a message is chosen here
                // instead. Code 3 gives the localized invalid-status text, 2 gives the server's
                // msg, and 1 (empty data) gives the generic unknown-error text.
                int res = APJHelper.isApjResponseOk(data, false);
                if (res != APJHelper.APJ_RESPONSE_CODE_OK) {
                    String msg;
                    if (res == APJHelper.APJ_RESPONSE_CODE_ERROR_USI) {
                        msg = ResourceHelper.getString(AppContextHolder.getContext(), "global_lib_apj_user_status_invalid");
                    } else if (res == APJHelper.APJ_RESPONSE_CODE_INNER_ERROR) {
                        msg = data.getApjHttpResBody().getMsg();
                    } else {
                        msg = ResourceHelper.getString(AppContextHolder.getContext(), "global_lib_gw_unknown");
                    }
                    callFail(new NativeLoginException(msg));
                    return;
                }
                // A value of 1 sends the user to email verification; 0 or any other value counts
                // as a finished login.
                if (data.getApjHttpResBody().getData().getIsNeedVerifyCode() == APJHelper.APJ_NEED_VERIFY) {
                    // 1需要输入邮箱验证码
                    goNewDeviceLogin(email, data.getApjHttpResBody().getData().getUserEmail(), data.getApjHttpResBody().getData().getAccessToken());
                } else {
                    // 登陆成功
                    data.getApjHttpResBody().getData().setRealEmail(email);
                    callSuccess(data.getApjHttpResBody().getData());
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // Code -1 also shows a send-error toast; every error, -1 included, is reported as
                // a failure carrying errorMsg.
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(FragmentAPJLoginMain.this.mActivity, "global_lib_phone_sms_send_error"));
                }
                callFail(new NativeLoginException(errorMsg));
            }

            @Override
            protected String setTag() {
                return FragmentAPJLoginMain.this.toString();
            }
        });

    }

    private boolean checkEmailFormat(String email) {
        // Empty input is rejected before EmailUtil sees it.
        return !TextUtils.isEmpty(email) && EmailUtil.isValidEmail(email);
    }

    private boolean checkPwdFormat(String pwd) {
        // Only requires a non-empty value after trimming; there is no length or character rule.
        return !TextUtils.isEmpty(pwd);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == mGlobalBtnNext.getId()) {
            onClickNext();
        } else if (v.getId() == mPwdMask.getId()) {

            // Tapping while masked reveals the password and schedules a re-mask 3000 ms later.
            // Tapping while revealed masks it at once and cancels the pending re-mask, so at most
            // one re-mask is pending.
            if (pwdMaskStatus) {
                // 如果原来是隐藏的。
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
                setPwdStatus(false);
                mPwdMask.removeCallbacks(mPwdMaskRunnable);
            }
        } else if (v.getId() == mGlobalBtnRegister.getId()) {
            goRegister();
        } else if (v.getId() == mGlobalBtnFgtPassword.getId()) {
            goForgetPwd();
        }
    }

    private void onClickNext() {
        String email;
        String pwd;
        // The tap is recorded before validation, so taps that then fail validation are counted
        // too.
        recordOnClickBtn();
        email = mGlobalApjEmailExt.getText().toString().trim();
        // The password is trimmed, so leading or trailing spaces are never sent to the server.
        pwd = mGlobalApjPwdExt.getText().toString().trim();

        if (!checkEmailFormat(email)) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_email_error_hint"));
            return;
        }
        if (!checkPwdFormat(pwd)) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }
        goLogin(email, pwd);
    }

    private void recordOnViewOpen() {
        // The binding-view event needs the current user's uid; if no user info is present, nothing
        // is recorded.
        if (mIsLogin) {
            RecordManager.getInstance().recordEvent("openAPJLoginView", null, false);
        } else {
            UserInfo userInfo = SdkState.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordManager.getInstance().recordEvent("openAPJBindingView", userInfo.getUid(), false);
            }
        }
    }

    private void recordOnClickBtn() {
        if (mIsLogin) {
            RecordManager.getInstance().recordEvent("clickLoginButtonOnAPJLoginView", null, false);
        } else {
            UserInfo userInfo = SdkState.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordManager.getInstance().recordEvent("clickBindButtonOnAPJBindingView", userInfo.getUid(), false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key acts like the back arrow: it cancels and closes.
        callCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a pending re-mask from touching the view after the fragment is destroyed.
        if (mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }

    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to true when the key is absent.
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        if (mIsLogin) {
            mGlobalNavBarMainApj.setTitleImageView("global_common_login_apj_title_icon");
            mGlobalBtnNext.setText(ResourceHelper.getString(mActivity, "global_lib_login"));
        } else {
            mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_bind_page_title"));
            mGlobalBtnNext.setText(ResourceHelper.getString(mActivity, "global_lib_center_bind_account"));
            // 去修改注册按钮的位置。
            resetRegisterBtnPlace();
        }

        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        // Record:开始登录界面曝光
        recordOnViewOpen();

        // Button 监听。

        bindButtonEnable(mGlobalBtnNext, new InputUtils.Validator() {
            @Override
            public boolean isValid(EditText[] editTexts) {
                String email = editTexts[0].getText().toString().trim();
                String pwd = editTexts[1].getText().toString().trim();
                return !TextUtils.isEmpty(email) && EmailUtil.isValidEmail(email) && !TextUtils.isEmpty(pwd);
            }
        }, mGlobalApjEmailExt, mGlobalApjPwdExt);
    }

    /**
     * Used only in binding mode, where there is no forgot-password link: constraining both sides
     * to the parent centres the register link horizontally.
     */
    private void resetRegisterBtnPlace() {

        // 把注册按钮移动到链接到左右两边，说明下边的忘记密码的按钮不需要了。

        ConstraintLayout.LayoutParams registerBtnLayoutParams = (ConstraintLayout.LayoutParams) mGlobalBtnRegister.getLayoutParams();
        registerBtnLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        registerBtnLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        mGlobalBtnRegister.setLayoutParams(registerBtnLayoutParams);

        mGlobalBtnFgtPassword.setVisibility(View.GONE);


    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        // Hints and texts are given as resource names, so they are looked up at runtime rather
        // than read from the layout.
        List<HotTextBinding> list = new ArrayList<>();
        list.add(HotTextBinding.hint(mGlobalApjEmailExt, "global_lib_apj_input_new_hint"));
        list.add(HotTextBinding.hint(mGlobalApjPwdExt, "global_lib_apj_input_pwd_hint"));
        list.add(HotTextBinding.text(mGlobalBtnRegister, "global_lib_register_account"));
        list.add(HotTextBinding.text(mGlobalBtnFgtPassword, "global_lib_forget_pwd"));
        return list;
    }
}
