/*
 * Shown when a saved login token fails; offers to cancel or to log in again with the account type
 * passed under LOGIN_TYPE. The back key is disabled, so the user must choose one of the two
 * buttons. Cancel reports onLoginCancel to the stored login callback and closes. Login branches on
 * mServerLoginType to guest verification, native phone or email login, or third-party
 * authorization. Third-party authorization is then exchanged with the server through thirdLogin.
 * The success paths run LoginCallbackPlatform.finishLoginSetup and record a login success through
 * RecordManager; the server-error paths notify onLoginFail and record a failure before closing.
 */
package com.wellevia.global.core.ui;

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
import com.wellevia.global.core.manager.SdkState;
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

public class FragmentTokenErrorGame extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorGame---";

    public static final String LOGIN_TYPE = "login_type";
    /**
     * Server-side login type read from the arguments; stays 0 if no arguments are given, and it
     * alone picks the re-login branch.
     */
    private int mServerLoginType;

    @ViewMapping(str_ID = "global_token_error_title", type = "id")
    TextView mGlobalTitle;
    @ViewMapping(str_ID = "global_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;
    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    TextView mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    TextView mGlobalTokenErrorEnsure;

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_error";
    }

    @Override
    protected void onInitData() {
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
        List<HotTextBinding> hotTextBindings = new ArrayList<>();
        hotTextBindings.add(HotTextBinding.text(mGlobalTitle,"global_lib_tips"));
        hotTextBindings.add(HotTextBinding.text(mTvTokenErrorMsg,"global_lib_token_error"));
        hotTextBindings.add(HotTextBinding.text(mGlobalTokenErrorCancel, "global_lib_create_cancel"));
        hotTextBindings.add(HotTextBinding.text(mGlobalTokenErrorEnsure, "global_lib_login"));
        return hotTextBindings;
    }

    /**
     * 禁止返回键返回
     */
    @Override
    public void onBackPressed() {
    }

    private void setViews() {
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional, so cancel still marks the popup dismissed and closes
                // even when no login callback is registered.
                if (SdkState.getInstance().getLoginCallback() != null) {
                    SdkState.getInstance().getLoginCallback().onLoginCancel();
                }
                SdkState.getInstance().setPopupDismissed(true);
                finishSelf();
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types other than guest, phone and email are third-party accounts
                if (mServerLoginType == GlobalSDKPlatform.ILoginType.GUEST) {
                    guestLogin();
                } else if (mServerLoginType == GlobalSDKPlatform.ILoginType.PHONE || mServerLoginType == GlobalSDKPlatform.ILoginType.EMAIL) {
                    phoneOrEmailLogin();
                } else {
                    thirdAuth();
                }
            }
        });
    }

    private void guestLogin() {
        // Guest re-login goes through RecaptchaManager.verifyGuest; success and error both end
        // with finishSelf, so this screen closes whatever the result.
        RecaptchaManager.verifyGuest(mActivity, true, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean response) {
                LoginCallbackPlatform.finishLoginSetup(mActivity, response);
                RecordManager.getInstance().recordLoginSuccess("Guest", response.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logError(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);

                // Code -1 gets an extra toast with the prompt hint; every error code still reaches
                // the callback and the failure record.
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }

                if (SdkState.getInstance().getLoginCallback() != null) {
                    SdkState.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SdkState.getInstance().getAccountName());
                }

                // The failure reason is recorded as "code:message", for example "500:server busy".
                RecordManager.getInstance().recordLoginFailure("Guest", "user", code + ":" + errorMsg);
                finishSelf();
            }

            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }
        });
    }

    private void phoneOrEmailLogin() {
        NativeLoginResultListener loginResultListener = new NativeLoginResultListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                LoginCallbackPlatform.finishLoginSetup(mActivity, response);
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.getRecordType(response.getLoginType()), response.getUid(), "user");

                // A needSetPassword value of 1 defers closing until the set-password dialog's
                // button is clicked; any other value closes at once.
                if (response.getNeedSetPassword() == 1) {
                    AlertDialogUtil.showSetPasswordDialog(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishSelf();
                        }
                    });
                } else {
                    finishSelf();
                }
            }

            // Cancelling the native login leaves this screen open, so the user can choose again.
            @Override
            public void onCancel() {
            }
        };

        // Only PHONE and EMAIL reach here: PHONE opens phone login, and anything else (EMAIL) opens
        // email login.
        if (mServerLoginType == GlobalSDKPlatform.ILoginType.PHONE) {
            ThirdAssistPlatform.startPhoneLoginOpaque(mActivity, loginResultListener);
        } else {
            ThirdAssistPlatform.startEmailLoginOpaque(mActivity, loginResultListener);
        }
    }

    private void thirdAuth() {
        // The server type is mapped to the login manager's type by ConvertUtil. Only a successful
        // third-party authorization continues to the server login.
        LoginManager2.getInstance().login(mActivity, ConvertUtil.getLoginType(mServerLoginType), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult result) {
                ThirdInfo thirdInfo = ConvertUtil.toThirdInfo(result);
                thirdLogin(mServerLoginType, thirdInfo);
            }

            @Override
            public void onLoginCancel() {
                LogUtil.logDebug(TAG + "onLoginCancel");
                // Cancel is recorded as "101:third_auth_cancel" and failure as
                // "102:third_auth_fail : " plus the exception message. Neither calls finishSelf,
                // so the screen stays up for another attempt.
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(mServerLoginType), "user", 101 + ":" + "third_auth_cancel");
            }

            @Override
            public void onLoginFail(@NonNull Throwable e) {
                LogUtil.logError(TAG + "onLoginFail");
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(mServerLoginType), "user", 102 + ":" + "third_auth_fail : " + e.getMessage());
            }
        });
    }

    private void thirdLogin(final int serverLoginType, ThirdInfo thirdInfo) {
        // Sends the third-party credentials with the same server login type to AccountApi. Success
        // and error both close the screen, following the same pattern as guestLogin but recording
        // the mapped account type instead of "Guest".
        AccountApi.thirdLogin(mActivity, serverLoginType, thirdInfo, new UIObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean response) {
                LoginCallbackPlatform.finishLoginSetup(mActivity, response);
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.getRecordType(serverLoginType), response.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logError(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);

                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }

                if (SdkState.getInstance().getLoginCallback() != null) {
                    SdkState.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SdkState.getInstance().getAccountName());
                }

                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(serverLoginType), "user", code + ":" + errorMsg);
                finishSelf();
            }

            @Override
            protected String setTag() {
                // Returns this fragment instance's identity string as the observer's tag, so every
                // request it starts carries a tag tied to this screen.
                return FragmentTokenErrorGame.this.toString();
            }
        });
    }
}
