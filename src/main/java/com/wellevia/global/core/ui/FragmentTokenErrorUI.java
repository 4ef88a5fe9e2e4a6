/*
 * Shows a prompt after a token login fails and lets the user log in again with the login type
 * passed in the arguments, or cancel back to FragmentLoginToken. The confirm button picks the flow
 * from mServerLoginType: guest login is retried through RecaptchaManager, phone and email start
 * their own flows that report to LoginResultListener, and every other type runs third-party
 * authorization followed by a server login. Each success calls finishLoginSetup and records the
 * login before this fragment closes or moves on. Each failure records it, and every failure except
 * a phone or email one also shows a toast and switches back to FragmentLoginToken. The back key is
 * ignored, so the user has to press one of the two buttons.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.ThirdAssistPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.ThirdLoginCallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 为保证用户数据安全。无缝进入账号的处理弹窗
 */
public class FragmentTokenErrorUI extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorUI---";

    /**
     * Argument key for the server login type, read with getInt, so a missing key gives 0.
     */
    public static final String LOGIN_TYPE = "login_type";

    @ViewMapping(str_ID = "global_token_error_title", type = "id")
    TextView mGlobalTitle;

    @ViewMapping(str_ID = "global_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;

    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    TextView mGlobalTokenErrorCancel;

    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    TextView mGlobalTokenErrorEnsure;

    /**
     * Stays 0 when there are no arguments, and is used both to choose the confirm flow and to
     * build the record type for failures.
     */
    private int mServerLoginType;

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_error";
    }

    @Override
    protected void onInitData() {
        // Without arguments mServerLoginType keeps its default of 0.
        if (getArguments() != null) {
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        setViews();
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        // Pairs each of the four label views with the resource key of its text.
        List<HotTextBinding> hotTextBindings = new ArrayList<>();
        hotTextBindings.add(HotTextBinding.text(mGlobalTitle, "global_lib_tips"));
        hotTextBindings.add(HotTextBinding.text(mTvTokenErrorMsg, "global_lib_token_error"));
        hotTextBindings.add(HotTextBinding.text(mGlobalTokenErrorCancel, "global_lib_create_cancel"));
        hotTextBindings.add(HotTextBinding.text(mGlobalTokenErrorEnsure, "global_lib_login"));
        return hotTextBindings;
    }

    private void setViews() {
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves this prompt for the token login screen without arguments, using
                // CLEAR_CURRENT, then shows the cancel toast.
                switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);
                ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_login_cancel"));
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every other value goes through third-party authorization with the same type.
                if (mServerLoginType == GlobalSDKPlatform.ILoginType.GUEST) {
                    guestLogin();
                } else if (mServerLoginType == GlobalSDKPlatform.ILoginType.PHONE) {
                    phoneLogin();
                } else if (mServerLoginType == GlobalSDKPlatform.ILoginType.EMAIL) {
                    emailLogin();
                } else {
                    thirdAuth();
                }
            }
        });
    }


    /**
     * 游客登录
     */
    private void guestLogin() {
        // 重新尝试原来流程登录
        RecaptchaManager.verifyGuest(mActivity, true, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                // Tags the request with this fragment's toString, the same tag thirdLogin uses.
                return FragmentTokenErrorUI.this.toString();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                // Login setup runs before the success record and before finishSelf, so the session
                // is in place when this prompt closes.
                LoginCallbackPlatform.finishLoginSetup(FragmentTokenErrorUI.this.mActivity, loginBean);
                RecordManager.getInstance().recordLoginSuccess("Guest", loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);

                // Only code -1 gets the extra prompt toast; other error codes switch screens
                // without any message.
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(FragmentTokenErrorUI.this.mActivity,
                            "global_lib_warm_prompt_hint"));
                }

                switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);

                // The failure detail joins code and message, e.g. code 500 with "timeout" is
                // recorded as "500:timeout".
                RecordManager.getInstance().recordLoginFail("Guest", "user", code + ":" + errorMsg);
            }
        });
    }

    /**
     * 手机号登录
     */
    private void phoneLogin() {
        // 重新尝试原来流程登录
        ThirdAssistPlatform.startPhoneLoginOpaque(mActivity, new LoginResultListener());
    }

    /**
     * 邮箱登录
     */
    private void emailLogin() {
        // 重新尝试原来流程登录
        ThirdAssistPlatform.startEmailLoginOpaque(mActivity, new LoginResultListener());
    }

    /**
     * 第三方确权登录
     */
    private void thirdAuth() {
        // The server type is converted for LoginManager2, and on success the result becomes a
        // ThirdInfo that is sent to the server with the original mServerLoginType.
        LoginManager2.getInstance().login(mActivity, ConvertUtil.getLoginType(mServerLoginType), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(final LoginResult loginResult) {
                thirdLogin(mServerLoginType, ConvertUtil.toThirdInfo(loginResult));
            }

            @Override
            public void onLoginFail(@NonNull Throwable throwable) {
                LogUtil.logWarning(TAG + "三方登录失败");
                ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_authority_fail"));
                // An authorization failure returns to the token login screen before recording
                // "102:third_auth_fail : " plus the throwable message.
                switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);
                // 三方确权失败
                RecordManager.getInstance().recordLoginFail(ConvertUtil.getRecordType(mServerLoginType),
                        "user",
                        "102:third_auth_fail : " + throwable.getMessage());
            }

            @Override
            public void onLoginCancel() {
                LogUtil.logWarning(TAG + "三方登录取消");
                ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_login_cancel"));
                // A cancelled authorization is recorded with the fixed detail "101:101".
                switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);
                // 三方确权取消
                RecordManager.getInstance().recordLoginFail(ConvertUtil.getRecordType(mServerLoginType),
                        "user",
                        "101:101");
            }
        });
    }

    /**
     * 三方帐号登录
     *
     * @param loginType 三方登录的平台类型
     * @param thirdInfo 三方key
     */
    private void thirdLogin(final int loginType, final ThirdInfo thirdInfo) {
        // The failure record uses loginType, while the success record uses the login type returned
        // in the LoginBean.
        AccountApi.thirdLogin(mActivity, loginType, thirdInfo, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                // Same order as the guest path: set up login, record success, then close this
                // fragment.
                LoginCallbackPlatform.finishLoginSetup(FragmentTokenErrorUI.this.mActivity, loginBean);
                RecordManager.getInstance()
                        .recordLoginSuccess(ConvertUtil.getRecordType(loginBean.getLoginType()), loginBean.getUid(),
                                "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);

                // As in guestLogin, only code -1 shows the prompt toast before switching back.
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(FragmentTokenErrorUI.this.mActivity,
                            "global_lib_warm_prompt_hint"));
                }

                // 三方登录失败之后直接切换回一键登录
                switchFragment(FragmentLoginToken.class, null, SwitchType.CLEAR_CURRENT);

                // 三方登录失败
                RecordManager.getInstance().recordLoginFail(ConvertUtil.getRecordType(loginType),
                        "user",
                        code + ":" + errorMsg);

            }
        });
    }

    /**
     * 继承方法：屏蔽物理返回键和手势返回
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 手机号、邮箱登录的结果回调
     */
    class LoginResultListener implements NativeLoginResultListener<LoginBean> {
        /**
         * Login setup and the success record run first, then the next screen is chosen: a deleted
         * account goes to recovery before the password check, so an account that is both deleted
         * and needs a password only sees recovery.
         */
        @Override
        public void onSuccess(LoginBean loginBean) {
            LoginCallbackPlatform.finishLoginSetup(mActivity, loginBean);
            RecordManager.getInstance()
                    .recordLoginSuccess(ConvertUtil.getRecordType(loginBean.getLoginType()), loginBean.getUid(), "user");

            if(loginBean.getClientDeleted()==1){
                Bundle bundle = new Bundle();
                // The recovery screen gets the LoginBean and a flag saying it was opened from this
                // UI.
                bundle.putParcelable("recovery_account_login_data", loginBean);
                bundle.putBoolean("recovery_account_from_ui", true);
                switchFragment(FragmentAccountRecovery.class, bundle);
            }else if (loginBean.getNeedSetPassword() == 1) {
                // The set-password dialog closes this fragment only when its button is clicked.
                AlertDialogUtil.showSetPasswordDialog(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishSelf();
                    }
                });
            }else{
                finishSelf();
            }
        }

        /**
         * A cancelled phone or email flow leaves this prompt showing with no record or toast,
         * unlike a cancelled third-party authorization.
         */
        @Override
        public void onCancel() {
            // do nothing
        }
    }
}
