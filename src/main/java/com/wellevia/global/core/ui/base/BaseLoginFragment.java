/*
 * Starts each login method the SDK offers and routes its outcome. Each entry point opens a
 * platform screen, an SDK auth or an AccountApi call. A success hands the LoginBean, the caller's
 * fragment and a login type to LoginCallbackPlatform.handleNewAccountLogin. Failures are logged,
 * may show a toast, and are usually recorded through RecordManager and reported through
 * ErrorReporter. Third-party login takes two steps: thirdAuth gets the platform's authorization,
 * then thirdLogin exchanges the ThirdInfo held in SdkState with the server.
 */
package com.wellevia.global.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.decorator.ErrorReporter;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.PlatformTransLayer;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentTokenErrorUI;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.ThirdLoginCallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;

/**
 * Every login entry point first calls cacheLoginMethod, so SdkState's account name reflects the
 * chosen method even when the flow later fails or is cancelled.
 */
public abstract class BaseLoginFragment extends BaseLanguageFragment {
    public static final String TAG = "-----BaseLoginFragment-----";

    /**
     * 第三方账号登录
     */
    public void thirdAuth(final Activity activity, final BaseLoginFragment fragment, final int loginType) {
        // The integer loginType is used in two ways: ConvertUtil.getLoginType maps it for
        // LoginManager2, and ConvertUtil.getRecordType maps it for the recorded and cached names.
        cacheLoginMethod(loginType);
        LoginManager2.getInstance().login(activity, ConvertUtil.getLoginType(loginType), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult result) {
                // The platform result is saved first. thirdLogin then reads the ThirdInfo from
                // SdkState, not from this result directly.
                PlatformTransLayer.saveLoginResult(ConvertUtil.getLoginType(loginType), result);
                thirdLogin(activity, fragment, loginType, SdkState.getInstance().getThirdInfo());
            }

            @Override
            public void onLoginCancel() {
                LogUtil.logWarning(TAG + "third onLoginCancel");
                // A cancel shows a toast and records a failure with code 101. Unlike a failure, it
                // sends nothing to ErrorReporter.
                ToastUtil.showLong(ResourceHelper.getString(activity, "global_lib_login_cancel"));
                //登录取消走登录统计
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(loginType), "user", "101:" +"third_auth_cancel" );
            }

            @Override
            public void onLoginFail(@NonNull Throwable throwable) {
                LogUtil.logWarning(TAG + "third onLoginFail: " + throwable.getMessage());

                // The toast text is chosen in order. An AppUninstallException with a non-empty
                // hint shows that hint; a NativeLoginException shows its own message; anything
                // else shows the generic authority-failure text.
                if (throwable instanceof AppUninstallException
                        && !TextUtils.isEmpty(ConvertUtil.getWechatUninstallHint(activity, loginType))) {
                    ToastUtil.showLong(ConvertUtil.getWechatUninstallHint(activity, loginType));
                } else if (throwable instanceof NativeLoginException){
                    ToastUtil.showLong(throwable.getMessage());
                } else {
                    ToastUtil.showLong(ResourceHelper.getString(activity, "global_lib_authority_fail"));
                }

                //第三方登录失败需要上报
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(loginType), "user", "102:" + "third_auth_fail : " + throwable.getMessage());
                // 平台登录失败上报
                ErrorReporter.report(102, "third_auth_fail : " + throwable.getMessage());
            }
        });
    }

    /**
     * token 登录
     */
    public void tokenLogin(final Activity activity, final BaseFragment fragment, final AccountInfo accountInfo) {
        // The value -1 stands in for the login method, so the cached account name is whatever
        // ConvertUtil.getRecordType(-1) gives.
        cacheLoginMethod(-1);
        // The request is built on the fragment's mActivity, not on the activity parameter. Its
        // token, uid and type come from the stored AccountInfo.
        AccountApi.tokenLogin(mActivity, accountInfo.getToken(), accountInfo.getUid(), accountInfo.getType(), new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return fragment.toString();
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                // The login type handed on and recorded comes from the server's LoginBean, not
                // from the stored account.
                LoginCallbackPlatform.handleNewAccountLogin(BaseLoginFragment.this.mActivity, fragment, bean, bean.getLoginType());
                //记录登录成功
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.getRecordType(bean.getLoginType()), bean.getUid(), "token");
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning("---UIObserver---   tokenLogin error: code:" + code + "errorMsg:" + errorMsg);
                // Code 20001 replaces this screen with FragmentTokenErrorUI, passing the stored
                // account type as "login_type". Code -1 shows a prompt toast. Other codes give no
                // UI feedback, but every code is recorded and reported.
                if (code == 20001) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("login_type", accountInfo.getType());
                    switchFragment(FragmentTokenErrorUI.class, bundle, SwitchType.CLEAR_CURRENT);
                } else if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(BaseLoginFragment.this.mActivity, "global_lib_warm_prompt_hint"));
                }
                //token登录失败上报
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(accountInfo.getType()), "token", code + ":" + errorMsg);
                // 平台登录失败上报
                ErrorReporter.report(-1, "third_auth_fail : " + errorMsg);
            }
        }, true);
    }

    /**
     * guest 登录
     */
    public void guestLogin(final Activity activity, final BaseFragment fragment) {
        cacheLoginMethod(GlobalSDKPlatform.ILoginType.GUEST);
        // Guest login goes through RecaptchaManager.verifyGuest, and its observer receives the
        // resulting LoginBean.
        RecaptchaManager.verifyGuest(activity, true, new UIObserver<LoginBean>(activity) {
            @Override
            protected String setTag() {
                return fragment.toString();
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                // The GUEST constant is handed on, while the success record uses the type in the
                // returned bean.
                LoginCallbackPlatform.handleNewAccountLogin(activity, fragment, bean, GlobalSDKPlatform.ILoginType.GUEST);
                //记录登录成功
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.getRecordType(bean.getLoginType()), bean.getUid(), "user");
            }

            @Override
            protected void onError(int code, String errorMsg) {

                // Only code -1 shows a toast. The failure is recorded under the literal name
                // "Guest" for every code.
                LogUtil.logError(TAG + " guestLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(activity, "global_lib_warm_prompt_hint"));
                }
                //游客登录失败上报
                RecordManager.getInstance().recordLoginFailure("Guest", "user", code + ":" + errorMsg);
                // 平台登录失败上报
                ErrorReporter.report(-1, "third_auth_fail : " + errorMsg);
            }
        });

    }

    /**
     * email 登录
     */
    public void emailLogin(final Activity activity, final BaseLoginFragment fragment) {
        cacheLoginMethod(GlobalSDKPlatform.ILoginType.EMAIL);
        // The email screen reports back through a listener. On success the result goes on with the
        // EMAIL type. A cancel is only logged, and a failure is only reported to ErrorReporter,
        // with no RecordManager entry and no toast.
        PlatformTransLayer.startEmailLoginTransparent(activity, new NativeLoginResultListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LogUtil.logDebug(TAG + "emailLogin onSuccess : ");
                LoginCallbackPlatform.handleNewAccountLogin(activity, fragment, loginBean, GlobalSDKPlatform.ILoginType.EMAIL);
            }

            @Override
            public void onCancel() {
                LogUtil.logWarning(TAG + "emailLogin onCancel");
            }

            @Override
            public void onLoginFail(Throwable e) {
                // 平台登录失败上报
                ErrorReporter.report(-1, "third_auth_fail : " + e.getMessage());
            }
        });
    }

    /**
     * phoneLogin 登录
     */
    public void phoneLogin(final Activity activity, final BaseLoginFragment fragment) {
        cacheLoginMethod(GlobalSDKPlatform.ILoginType.PHONE);
        // Works the same way as email login, with the PHONE type and the phone login screen.
        PlatformTransLayer.startPhoneLoginTransparent(activity, new NativeLoginResultListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LogUtil.logDebug(TAG + "phoneLogin onSuccess : ");
                LoginCallbackPlatform.handleNewAccountLogin(activity, fragment, loginBean, GlobalSDKPlatform.ILoginType.PHONE);
            }

            @Override
            public void onCancel() {
                LogUtil.logWarning(TAG + "phoneLogin onCancel");
            }

            @Override
            public void onLoginFail(Throwable e) {
                // 平台登录失败上报
                ErrorReporter.report(-1, "third_auth_fail : " + e.getMessage());
            }
        });
    }

    /**
     * migration code 登录
     */
    public void migrationCodeLogin(final Activity activity, final BaseLoginFragment fragment) {
        cacheLoginMethod(GlobalSDKPlatform.ILoginType.INHERIT_CODE);
        // On success the result is handed on with no success record. A cancel is only logged. A
        // failure is both recorded and reported with code 102.
        PlatformTransLayer.startMigrationCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                LoginCallbackPlatform.handleNewAccountLogin(activity, fragment, bean, GlobalSDKPlatform.ILoginType.INHERIT_CODE);
            }

            @Override
            public void onCancel() {
                LogUtil.logDebug(TAG + "migrationCode login onCancel.");
            }

            @Override
            public void onFail(int code, String errorMsg) {
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(GlobalSDKPlatform.ILoginType.INHERIT_CODE), "user", code + " : " + errorMsg);
                // 平台登录失败上报
                ErrorReporter.report(102, "third_auth_fail : " + errorMsg);
            }
        });
    }

    /**
     * guest password 登录
     */
    public void guestPasswordLogin(final Activity activity, final BaseFragment fragment) {
        cacheLoginMethod(GlobalSDKPlatform.ILoginType.GUEST_PASSWORD);
        // Success is handed on and also recorded. Code -1 adds a prompt toast on mActivity. Cancel
        // does nothing.
        PlatformTransLayer.startGuestPasswordLogin(activity, new ActivityLogin.ActivityLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                LoginCallbackPlatform.handleNewAccountLogin(activity, fragment, bean, GlobalSDKPlatform.ILoginType.GUEST_PASSWORD);
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.getRecordType(bean.getLoginType()), bean.getUid(), "user");
            }

            @Override
            public void onFail(int code, String errorMsg) {
                LogUtil.logError(TAG + "code : " + code + " errorMsg : " + errorMsg);
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(GlobalSDKPlatform.ILoginType.GUEST_PASSWORD), "user",
                    code + " : " + errorMsg);
                // 平台登录失败上报
                ErrorReporter.report(102, "third_auth_fail : " + errorMsg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * shareCode 登录
     */
    public void shareCodeLogin(final Activity activity, final BaseLoginFragment fragment) {
        cacheLoginMethod(GlobalSDKPlatform.ILoginType.SHARE_CODE);
        // Share code login uses the migration-code listener type, but records and hands on the share
        // code method.
        PlatformTransLayer.startShareCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                LoginCallbackPlatform.handleNewAccountLogin(activity, fragment, bean, GlobalSDKPlatform.ILoginType.SHARE_CODE);
            }

            @Override
            public void onCancel() {
                LogUtil.logDebug(TAG + "shareCodeLogin login onCancel.");

            }

            @Override
            public void onFail(int code, String errorMsg) {
                // The failure is recorded under the share code record type and reported with code
                // 102.
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(GlobalSDKPlatform.ILoginType.SHARE_CODE), "user", code + " : " + errorMsg);
                // 平台登录失败上报
                ErrorReporter.report(102, "third_auth_fail : " + errorMsg);
            }
        });
    }

    /**
     * 使用第三方授权信息登录服务器
     */
    private void thirdLogin(final Activity activity, final BaseLoginFragment fragment, final int thirdKind, ThirdInfo thirdInfo) {
        // The method is cached again here, with the same value thirdAuth already stored.
        cacheLoginMethod(thirdKind);

        // Only the server exchange runs here; the platform authorization has already completed in
        // thirdAuth.
        AccountApi.thirdLogin(activity, thirdKind, thirdInfo, new UIObserver<LoginBean>(activity) {
            @Override
            protected String setTag() {
                return fragment.toString();
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                LoginCallbackPlatform.handleNewAccountLogin(activity, fragment, bean, bean.getLoginType());
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.getRecordType(bean.getLoginType()), bean.getUid(), "user");
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning("---UIObserver---   thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(activity, "global_lib_warm_prompt_hint"));
                }
                //第三方登录失败需要上报
                RecordManager.getInstance().recordLoginFailure(ConvertUtil.getRecordType(thirdKind), "user", code + ":" + errorMsg);
                // The platform report uses -1 for every server error code, while the RecordManager
                // entry above keeps the real code.
                ErrorReporter.report(-1, "third_auth_fail : " + errorMsg);
            }
        });
    }

    /**
     * 缓存登录方式
     */
    private static void cacheLoginMethod(int loginMethod) {
        // The stored value is the record-type name that ConvertUtil gives for the integer, not the
        // integer itself.
        SdkState.getInstance().setAccountName(ConvertUtil.getRecordType(loginMethod));
    }
}
