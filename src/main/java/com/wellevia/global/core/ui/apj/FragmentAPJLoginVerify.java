/*
 * Password-confirmation step of the APJ account flow. It takes the display email, the login email
 * and a verify mode from its arguments, and shows the display email. It encodes the typed password
 * with APJHelper and sends it with the login email to AccountApi.apjLogin. An accepted response's
 * access token is added to the carried-forward bundle, and the screen switches to
 * FragmentAPJVerifyCode. An eye icon reveals the password, and a Runnable posted on that icon
 * masks it again after three seconds; a second tap or onDestroy cancels the pending Runnable.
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

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentAPJLoginVerify extends BaseLanguageFragment {

    private static final String TAG = "--FragmentAPJLoginVerify--";

    @ViewMapping(str_ID = "global_nav_bar_apj_login_verify", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_txt_apj_lv_email", type = "id")
    TextView mGlobalEmail;
    @ViewMapping(str_ID = "global_edit_apj_pwd", type = "id")
    EditText mGlobalApjPwdExt;
    @ViewMapping(str_ID = "global_apj_pwd_imv", type = "id")
    ImageView mPwdMask;
    @ViewMapping(str_ID = "global_apj_btn_login_next", type = "id")
    Button mGlobalBtnNext;
    private int verifyMode;
    /**
     * userEmail is only displayed, while email is the value sent as the login email in the
     * request.
     */
    private String userEmail;
    private String email;
    private String accessToken;
    Runnable mPwdMaskRunnable;
    /**
     * True while the password is masked; setPwdStatus keeps this flag, the transformation method
     * and the eye icon in step.
     */
    private boolean pwdMaskStatus = true;

    /**
     * Both the nav bar back arrow and the system back key come here, so the two leave the screen
     * the same way.
     */
    private void goBackAndCallCancel() {
        goBack();
    }

    private void goLogin() {
        // ClickUtil is keyed by "goLogin", so a quick repeat tap returns here instead of sending a
        // second login request.
        if (ClickUtil.isDuplicateClick("goLogin")) {
            return;
        }

        // Trimming makes a whitespace-only entry count as empty, so it gets the hint toast and no
        // request is sent.
        String pwd = mGlobalApjPwdExt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }

        // The request carries the encoded password, not the raw text, alongside the login email
        // read in onInitData.
        String apjPwd = APJHelper.enCodeApjPwd(pwd);
        String param = JsonUtils.toJson(new ApjRequestParam.Builder().setLoginParam(email, apjPwd).build());

        AccountApi.apjLogin(mActivity, param, new UIObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> response) {
                // A response that APJHelper does not accept stops here, leaving the user on this
                // screen with no token stored.
                if (!APJHelper.isApjResponseOk(response)) {
                    return;
                }
                accessToken = response.getApjHttpResBody().getData().getAccessToken();
                // The token and the apj_keep_data flag are added to the bundle from
                // getPreviousBundle, so FragmentAPJVerifyCode receives them along with whatever
                // that bundle already holds.
                Bundle bundle = getPreviousBundle();
                bundle.putString("apj_token", accessToken);
                bundle.putBoolean("apj_keep_data", true);
                switchFragment(FragmentAPJVerifyCode.class, bundle);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // -1: network error
                if (code == -1) {
                    // Only code -1 shows a toast; every other error code is ignored here.
                    ToastUtil.showShort(ResourceHelper.getString(FragmentAPJLoginVerify.this.mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                // The request tag is this fragment's toString, which ties the call to this
                // fragment instance.
                return FragmentAPJLoginVerify.this.toString();
            }
        });
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });

        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When masked, reveal the text and post a re-mask 3000 ms later. The Runnable is
                // created once and reused, so removeCallbacks can find and cancel it.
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
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3000L);
                } else {
                    // A tap while the text is revealed cancels the pending re-mask and masks at
                    // once.
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    setPwdStatus(false);
                }
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void setPwdStatus(boolean status) {
        // The cursor position is saved before the transformation swap and restored at the end, so
        // the caret stays where the user left it.
        int index = mGlobalApjPwdExt.getSelectionStart();
        // status true means reveal; pwdMaskStatus is set to the opposite value.
        if (status) {
            pwdMaskStatus = false;
            mGlobalApjPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_common_eye"));
        } else {
            pwdMaskStatus = true;
            mGlobalApjPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_common_eye_close"));
        }
        mGlobalApjPwdExt.setSelection(index);
    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the eye was never tapped; removing the callback
        // stops a re-mask from firing after destruction.
        if (mPwdMaskRunnable != null) mPwdMask.removeCallbacks(mPwdMaskRunnable);
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // Without arguments only an error is logged; the emails stay null and the mode stays 0.
        if (null != bundle) {
            verifyMode = bundle.getInt("apj_verify_mode");
            userEmail = bundle.getString("apj_user_email");
            email = bundle.getString("apj_email");
        } else {
            LogUtil.logError(TAG + " bundle is empty invalid status");
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_apj_verify";
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_login_verify_title"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);

        // The resource string is a format pattern that receives userEmail.
        String emailText = String.format(ResourceHelper.getString(mActivity, "global_lib_apj_logining_email"), userEmail);
        mGlobalEmail.setText(emailText);
        initOnClickAction();
        bindButtonEnable(mGlobalBtnNext, mGlobalApjPwdExt);
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> list = new ArrayList<>();
        // These are the resource keys for the password hint and the Next label, handed to the base
        // class.
        list.add(HotTextBinding.hint(mGlobalApjPwdExt, "global_lib_apj_input_pwd_hint"));
        list.add(HotTextBinding.text(mGlobalBtnNext, "global_lib_next"));
        return list;
    }
}
