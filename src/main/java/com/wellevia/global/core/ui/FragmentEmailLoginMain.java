/*
 * Collects an email address and sends it into either a login flow or an account binding flow,
 * chosen by the fragment_phone_is_login argument. onInitData reads the arguments, and onInitView
 * sets up the title bar, the click handling, the view-open record and the rule that enables the
 * Next button. A Next click trims the input and passes it on. Login asks AccountApi whether the
 * email has a password and then opens the password page or the verification code page, while
 * binding goes straight to the verification code page. Leaving through back or the title bar calls
 * the native login listener's onCancel when one is set.
 */
package com.wellevia.global.core.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentEmailLoginMain extends BaseLanguageFragment {
    private static final String TAG = "--FragmentEmailLoginMain--";
    /**
     * Values of PwdCheckResultBean.getExist that goLogin compares against: 1 means a password is
     * set and 0 means none. goLogin treats any other value as unexpected.
     */
    public static final int RESULT_CODE_EMAIL_PWD_EXIST = 1;
    public static final int RESULT_CODE_EMAIL_PWD_NO_EXIST = 0;

    @ViewMapping(str_ID = "global_email_login_main_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_nav_bar_email_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainEmail;

    @ViewMapping(str_ID = "global_edit_email", type = "id")
    EditText mGlobalEmailExt;

    @ViewMapping(str_ID = "global_email_btn_next", type = "id")
    Button mGlobalBtnNext;

    @ViewMapping(str_ID = "global_iv_login_logo", type = "id")
    ImageView mGlobalIvLoginLogo;

    /**
     * True selects login mode and false selects bind mode. It stays false until onInitData reads
     * the arguments, and it stays false if there are no arguments.
     */
    private boolean mIsLogin;
    /**
     * When true the page is a standalone login entry: the close button and the logo are shown, and
     * the back button and the title are hidden.
     */
    private boolean mIsOnlyLoginType;

    @Override
    protected String getLayoutId() {
        // The activity theme follows the value of mIsLogin at the time of this call: the login
        // style when true, the center style otherwise.
        if (mIsLogin) {
            mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Login"));
        } else {
            mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Center"));
        }

        return "global_fragment_login_email";
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without this key counts as login mode, so only an explicit false selects
            // binding.
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
            mIsOnlyLoginType = bundle.getBoolean("is_only_login_type", false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initTitle();
        initOnClickAction();
        recordOnViewOpen();
        // editTexts[0] is mGlobalEmailExt, the only view passed. Next is enabled only when the
        // trimmed text is non-empty and passes EmailUtil.isEmail.
        bindButtonEnable(mGlobalBtnNext, editTexts -> {
            String email = editTexts[0].getText().toString().trim();
            return !TextUtils.isEmpty(email) && EmailUtil.isValidEmail(email);
        }, mGlobalEmailExt);
    }


    /**
     * 初始化点击事件
     */
    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });

    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The title is the login string or the bind string, but in only-login-type mode it is
        // cleared below and the logo is shown instead.
        String title = mIsLogin ? ResourceHelper.getString(mActivity, "global_lib_email_login")
                : ResourceHelper.getString(mActivity, "global_lib_email_bind");
        mGlobalNavBarMainEmail.setTitleText(title);
        mGlobalNavBarMainEmail.setLeftVisibility(View.VISIBLE);
        if (mIsOnlyLoginType) {
            mGlobalNavBarMainEmail.setRightVisibility(View.VISIBLE);
            // This overrides the VISIBLE set just above, so only-login-type mode offers close but
            // not back.
            mGlobalNavBarMainEmail.setLeftVisibility(View.GONE);
            mGlobalIvLoginLogo.setImageResource(getGuestLoginLogo());
            mGlobalNavBarMainEmail.setTitleText("");
        } else {
            mGlobalNavBarMainEmail.setRightVisibility(View.GONE);
            mGlobalIvLoginLogo.setVisibility(View.GONE);
        }
        mGlobalNavBarMainEmail.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // Back from the title bar does the same as the system back key.
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
                // Close calls the cancel callback and then finishes. Unlike back, it shows no
                // bind-cancel toast and does not call goBack.
                callCancel();
                finishSelf();
            }
        });
    }

    private void onClickNext() {
        // The input is trimmed in the same way as in the enable rule, so the value that enabled
        // Next is the value that gets sent.
        String input = mGlobalEmailExt.getText().toString().trim();
        if (mIsLogin) {
            goLogin(input);
        } else {
            goBind(input);
        }
    }

    /**
     * 去绑定：跳转到输入邮箱验证码页面
     *
     * @param input 输入的内容
     */
    private void goBind(String input) {
        // The email and the mode flag are added to the bundle from getPreviousBundle, so any
        // values that bundle already holds are passed to the verification code page as well.
        Bundle bundle = getPreviousBundle();
        bundle.putString("phone_email", input);
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
    }

    /**
     * 检查邮箱是否设置过密码，并跳转到对应页面
     *
     * @param email 邮箱地址
     */
    private void goLogin(String email) {
        // The page changes only after the server answers. The observer is tagged with this
        // fragment's toString through setTag.
        AccountApi.checkPwdExist(mActivity, email, new UIObserver<PwdCheckResultBean>(mActivity) {
            @Override
            protected void onSuccess(PwdCheckResultBean bean) {
                Bundle bundle;
                // The key is read on each response, so a key set after the page opened is still
                // used.
                String publicKey = SdkState.getInstance().getClientPublicKey();
                bundle = getPreviousBundle();
                bundle.putString("phone_email", email);
                bundle.putBoolean("fragment_phone_is_login", mIsLogin);
                // A password page is chosen only when a password exists and a client public key is
                // known. Without the key the verification code page is always used.
                if (bean.getExist() != RESULT_CODE_EMAIL_PWD_NO_EXIST &&
                        !TextUtils.isEmpty(publicKey)) {
                    if (bean.getExist() == RESULT_CODE_EMAIL_PWD_EXIST) {
                        switchFragment(FragmentPhoneEmailPassword.class, bundle);
                    } else {
                        // When a key is present and getExist is neither 0 nor 1, only a warning is
                        // logged and the user stays on this page. Example: getExist 2 with a key
                        // logs a warning and does not navigate, while getExist 2 without a key
                        // opens the verification code page.
                        LogUtil.logWarning("---UIObserver---   email checkPhonePwdExist unexpected code = " + bean.getExist());
                    }
                    return;
                }
                switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
            }


            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtil.logWarning("checkPhonePwdExist error: code:" + errorCode + "  errorMsg:" + errorMsg);
                // Only error code -1 shows the prompt toast. Any other error is only logged, and
                // the page stays as it is.
                if (errorCode == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity,
                            "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentEmailLoginMain.this.toString();
            }
        });
    }

    private boolean checkEmailFormat(String email) {
        return !TextUtils.isEmpty(email) && EmailUtil.isValidEmail(email);
    }

    private int getGuestLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A game-supplied drawable named game_guest_login_logo takes priority. A result of 0 is
        // treated as not found and selects the built-in logo below.
        int loginLogo = ResourceHelper.getDrawableId(mActivity, "game_guest_login_logo");
        if (loginLogo != 0) {
            return loginLogo;
        }
        LogUtil.logDebug(TAG + "The game failed to set guest login logo");
        // The built-in fallback depends on Constant.isIwVersion: global_lib_login_iw_logo when it
        // returns true, global_lib_login_logo otherwise.
        return ResourceHelper.getDrawableId(mActivity, Constant.isIwVersion() ? "global_lib_login_iw_logo" : "global_lib_login_logo");
    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    private void goBackAndCallCancel() {
        // Only bind mode shows the bind-cancelled toast; login mode leaves without one.
        if (!mIsLogin) {
            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_bind_cancel_hint"));
        }
        goBack();
        // The cancel callback runs after goBack, so the listener is told of the cancel only after
        // navigation back has been requested.
        callCancel();
    }

    private void callCancel() {
        // The listener is optional. When none is registered, leaving the page notifies no one.
        if (SdkState.getInstance().getNativeLoginListener() != null) {
            SdkState.getInstance().getNativeLoginListener().onCancel();
        }
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        // The email field's hint and the Next button's text are given as string keys for the base
        // class to fill in.
        bindings.add(HotTextBinding.hint(mGlobalEmailExt, "global_lib_email_input_new_hint"));
        bindings.add(HotTextBinding.text(mGlobalBtnNext, "global_lib_next"));
        return bindings;
    }

    private void recordOnViewOpen() {
        // Login mode records the view without a uid. Bind mode records it with the current uid,
        // and records nothing when no user info is held.
        if (mIsLogin) {
            RecordManager.getInstance().recordView("openEmailLoginView",
                    null);
        } else {
            UserInfo info = SdkState.getInstance().getUserInfo();
            if (info != null) {
                RecordManager.getInstance().recordView("openEmailBindingView",
                        info.getUid());
            }
        }
    }

}
