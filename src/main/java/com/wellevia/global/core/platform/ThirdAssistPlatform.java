/*
 * Starts the SDK's login, registration and third-party account flows from static entry points.
 * Screen-based flows first store the caller's listener in the SdkState singleton, then start
 * ActivityPhone or ActivityMigrationCodeLogin with a Bundle of flags and a fragment class.
 * Third-party flows run an authorization through LoginManager2. On success, fillThirdTypeExtra
 * copies the LoginResult into SdkState, and an AccountApi request then reads that ThirdInfo back,
 * so the copy must happen first. In all three third-party flows, an authorization failure is
 * reported as 102 "third_auth_fail" and a cancel as 101 "third_auth_cancel".
 */
package com.wellevia.global.core.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.ThirdUserCheckObserver;
import com.wellevia.global.core.net.observer.GameThirdBindObserver;
import com.wellevia.global.core.net.observer.ThirdLoginObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentEmailLoginMain;
import com.wellevia.global.core.ui.FragmentLoginShareCode;
import com.wellevia.global.core.ui.FragmentMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentPhoneLoginMain;
import com.wellevia.global.core.ui.apj.FragmentAPJLoginMain;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.ThirdLoginCallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;

/**
 * Has no fields; state passed between calls and screens lives in SdkState and LoginLauncher.
 */
public class ThirdAssistPlatform {
    /**
     * The guest-password listener is the one LoginLauncher holds: startGuestPasswordReset and
     * startGuestPasswordLogin set it there, and both guest-password screens read it from there.
     */
    public static ActivityLogin.ActivityLoginListener getLoginListener() {
        return LoginLauncher.getLoginListener();
    }

    /**
     * Opens the APJ screen in login mode with a transparent activity.
     */
    public static void startApjLogin(final Context context,
                                     final NativeLoginResultListener<ApjRegisterResultBean> listener) {
        startApjLoginInternal(context, true, true, listener);
    }

    /**
     * Opens the same APJ screen as startApjLogin, but with fragment_phone_is_login set to false;
     * it is still transparent.
     */
    public static void startApjPhoneLogin(final Context context,
                                          final NativeLoginResultListener<ApjRegisterResultBean> listener) {
        startApjLoginInternal(context, false, true, listener);
    }

    /**
     * 访客密码找回
     */
    public static void startGuestPasswordReset(Context context, ActivityLogin.ActivityLoginListener listener) {
        LoginLauncher.launchGuestPasswordReset(context, listener);
    }

    /**
     * 直接登录第三方
     *
     * @param context   上下文
     * @param loginType 第三方类型
     */
    public static void loginWithThird(Context context, final int loginType) {
        // ConvertUtil.getThirdType turns the int type into the string type LoginManager2 expects;
        // this flow uses login, while bindThirdAccount uses loginForResult.
        LoginManager2.getInstance().login(context, ConvertUtil.getThirdType(loginType), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult data) {
                fillThirdTypeExtra(ConvertUtil.getThirdType(loginType), data);

                // Reads the ThirdInfo that fillThirdTypeExtra stored on the line above, not one
                // from an earlier login.
                final ThirdInfo thirdInfo = SdkState.getInstance().getThirdInfo();
                // The server call gets the int loginType, and ThirdLoginObserver handles its
                // response.
                AccountApi.thirdLogin(context, loginType, thirdInfo, new ThirdLoginObserver(context,loginType));
            }

            @Override
            public void onLoginFail(@NonNull Throwable t) {
                // A tip is shown only for AppUninstallException with a non-empty text; the failure
                // is still reported below in every case.
                if (t instanceof AppUninstallException) {
                    final String uninstallTips = ConvertUtil.getUninstallTips(context, loginType);
                    if (!TextUtils.isEmpty(uninstallTips)) {
                        ToastUtil.showShort(uninstallTips);
                    }
                }

                // Goes to the global login callback, passing SdkState's current login type rather
                // than this method's loginType.
                SdkState.getInstance().getLoginCallback().onLoginFail(102,
                        "third_auth_fail", SdkState.getInstance().getCurrentLoginType());
                // The recorded event keeps the throwable's message after the 102 prefix.
                RecordManager.getInstance().recordEvent(ConvertUtil.getRecordType(loginType), "user", "102:third_auth_fail : " + t.getMessage());
            }

            @Override
            public void onLoginCancel() {
                // The callback's cancel carries no code; the 101 code appears only in the recorded
                // event.
                SdkState.getInstance().getLoginCallback().onLoginCancel();

                RecordManager.getInstance().recordEvent(ConvertUtil.getRecordType(loginType), "user", "101:third_auth_cancel");
            }
        });
    }

    /**
     * 注册页面
     */
    public static void startPhoneRegister(Context context, final NativeLoginResultListener<LoginBean> listener) {
        // startPhoneLogin opens the email fragment only when the type equals
        // GlobalSDKPlatform.ILoginType.EMAIL; any other value opens the phone fragment.
        startPhoneLogin(context, false, 7, true, false, listener);
    }

    /**
     * 手机号登陆 (透明)
     */
    public static void startPhoneLoginTransparent(Context context, final NativeLoginResultListener<LoginBean> listener) {
        startPhoneLogin(context, true, 7, true, false, listener);
    }

    /**
     * 手机号登陆（非透明）
     */
    public static void startPhoneLoginOpaque(Context context, final NativeLoginResultListener<LoginBean> listener) {
        // Differs from the transparent variant only in the activity_phone_transparent_key flag.
        startPhoneLogin(context, true, 7, false, false, listener);
    }

    /**
     * 邮箱登陆 (透明)
     */
    public static void startEmailLoginTransparent(Context context, final NativeLoginResultListener<LoginBean> listener) {
        startPhoneLogin(context, true, 8, true, false, listener);
    }

    /**
     * 邮箱登陆 (透明)，可指定是否只展示当前登录方式
     */
    public static void startEmailLogin(Context context, boolean isOnlyLoginType, final NativeLoginResultListener<LoginBean> listener) {
        // Only this entry point lets the caller choose is_only_login_type; the other phone and
        // email entry points pass false.
        startPhoneLogin(context, true, 8, true, isOnlyLoginType, listener);
    }

    /**
     * 邮箱登录(非透明)
     */
    public static void startEmailLoginOpaque(Context context, final NativeLoginResultListener<LoginBean> listener) {
        startPhoneLogin(context, true, 8, false, false, listener);
    }

    /**
     * 邮箱页面 (透明, 非登录模式)
     */
    public static void startEmailLoginWithoutCode(Context context, final NativeLoginResultListener<LoginBean> listener) {
        // isLogin false puts the email screen in its non-login mode.
        startPhoneLogin(context, false, 8, true, false, listener);
    }

    /**
     * 迁移码登陆
     *
     * @param transparent 是否透明
     */
    public static void startMigrationCodeLogin(Context context, boolean transparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        // Stored in SdkState before the activity starts; the share-code flow writes to the same
        // slot.
        SdkState.getInstance().setMCodeLoginListener(listener);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_transparent", transparent);
        // Only the fragment class differs from startShareCodeLogin; both use the same host
        // activity and is_transparent key.
        Intent intent = ActivityMigrationCodeLogin.getIntent(context, FragmentMigrationCodeLogin.class, bundle);
        context.startActivity(intent);
    }

    /**
     * 分享码登录
     *
     * @param transparent 是否透明
     */
    public static void startShareCodeLogin(Context context, boolean transparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        SdkState.getInstance().setMCodeLoginListener(listener);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_transparent", transparent);
        Intent intent = ActivityMigrationCodeLogin.getIntent(context, FragmentLoginShareCode.class, bundle);
        context.startActivity(intent);
    }

    /**
     * 访客密码登录
     */
    public static void startGuestPasswordLogin(Context context, ActivityLogin.ActivityLoginListener listener) {
        LoginLauncher.launchGuestPasswordLogin(context, listener);
    }

    /**
     * 三方绑定账号
     */
    public static void bindThirdAccount(Context context, final int loginType, final String bindUserId, final String accountToken, final IGlobalSdkAPICallback.IThirdBindCallback thirdBindCallback) {
        // Builds the ThirdInfo the same way as loginWithThird, but sends it to the bind request
        // instead of a login.
        LoginManager2.getInstance().loginForResult(context, ConvertUtil.getThirdType(loginType), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult data) {
                fillThirdTypeExtra(ConvertUtil.getThirdType(loginType), data);

                final ThirdInfo thirdInfo = SdkState.getInstance().getThirdInfo();
                // The account to bind to is named by the caller's bindUserId and accountToken, not
                // by the user in SdkState.
                AccountApi.bindThird(context, bindUserId, accountToken, loginType, thirdInfo, new GameThirdBindObserver(context, thirdBindCallback));
            }

            @Override
            public void onLoginFail(@NonNull Throwable e) {
                LogUtil.logDebug("---ThirdAssistPlatform---三方认证失败");
                if (e instanceof AppUninstallException) {
                    final String uninstallTips = ConvertUtil.getUninstallTips(context, loginType);
                    if (!TextUtils.isEmpty(uninstallTips)) {
                        ToastUtil.showShort(uninstallTips);
                    }
                }
                // Failures go only to thirdBindCallback; unlike loginWithThird, nothing reaches
                // the global login callback or the event record.
                thirdBindCallback.onBindFail(102, "third_auth_fail");
            }

            @Override
            public void onLoginCancel() {
                thirdBindCallback.onBindFail(101, "third_auth_cancel");
            }
        });
    }


    /**
     * 三方认证后检查三方账号
     */
    public static void checkThirdUser(Context context, int loginType, final IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        // Authorizes with the provider, then asks the server about that third-party account on
        // behalf of the user already logged in.
        LoginManager2.getInstance().login(context, ConvertUtil.getThirdType(loginType), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult data) {
                fillThirdTypeExtra(ConvertUtil.getThirdType(loginType), data);

                // The token comes from the user currently held in SdkState.
                final UserInfo info = SdkState.getInstance().getUserInfo();
                final String token = info.getToken();
                final ThirdInfo thirdInfo = SdkState.getInstance().getThirdInfo();

                AccountApi.checkThirdUser(context, loginType, token, thirdInfo, new ThirdUserCheckObserver(context, callback));
            }

            @Override
            public void onLoginFail(@NonNull Throwable t) {
                if (t instanceof AppUninstallException) {
                    final String uninstallTips = ConvertUtil.getUninstallTips(context, loginType);
                    if (!TextUtils.isEmpty(uninstallTips)) {
                        ToastUtil.showShort(uninstallTips);
                    }
                }
                // Same code and message as loginWithThird, but delivered through the check
                // callback.
                callback.onCheckFail(102, "third_auth_fail");
            }

            @Override
            public void onLoginCancel() {
                callback.onCheckFail(101,
                        "third_auth_cancel");
            }
        });
    }

    /**
     * Shares SdkState's native-login listener slot with startPhoneLogin, and uses the same screen
     * flags except is_only_login_type, which it never sets.
     */
    private static void startApjLoginInternal(final Context context, boolean isLogin, boolean isTransparent,
                                              final NativeLoginResultListener<ApjRegisterResultBean> listener) {
        SdkState.getInstance().setNativeLoginResultListener(listener);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("activity_phone_transparent_key", isTransparent);
        bundle.putBoolean("fragment_phone_is_login", isLogin);
        final Intent intent = ActivityPhone.getIntent(context, FragmentAPJLoginMain.class, bundle);
        context.startActivity(intent);
    }

    private static void startPhoneLogin(Context context, boolean isLogin, int loginType, boolean isTransparent, boolean isOnlyLoginType, final NativeLoginResultListener<LoginBean> listener) {
        SdkState.getInstance().setNativeLoginResultListener(listener);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("activity_phone_transparent_key", isTransparent);
        bundle.putBoolean("fragment_phone_is_login", isLogin);
        bundle.putBoolean("is_only_login_type", isOnlyLoginType);
        // Worked example: startEmailLoginOpaque passes type 8, and this opens
        // FragmentEmailLoginMain only if 8 equals ILoginType.EMAIL.
        final Intent intent = ActivityPhone.getIntent(context, loginType == GlobalSDKPlatform.ILoginType.EMAIL ? FragmentEmailLoginMain.class : FragmentPhoneLoginMain.class, bundle);
        context.startActivity(intent);
    }

    /**
     * 设置第三方账号登录信息
     *
     * @param thirdType 第三方类型
     * @param data      第三方信息
     */
    public static void fillThirdTypeExtra(String thirdType, final LoginResult data) {
        // A new ThirdInfo is built on each call, so fields from an earlier provider do not carry
        // over into the one stored in SdkState.
        final ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdType(thirdType);
        thirdInfo.setThirdId(data.getThirdId());
        thirdInfo.setThirdAuthToken(data.getAuthToken());
        thirdInfo.setThirdUsername(data.getUsername());
        thirdInfo.setThirdEmail(data.getEmail());
        thirdInfo.setThirdAvatar(data.getAvatar());
        thirdInfo.setGoogleId(data.getGoogleId());
        thirdInfo.setAppleIdToken(data.getAppleIdToken());
        thirdInfo.setTwitterSecret(data.getTwitterSecret());
        thirdInfo.setLineIdToken(data.getLineIdToken());
        thirdInfo.setThirdCode(data.getThirdCode());
        thirdInfo.setExtra(data.getExtra());
        SdkState.getInstance().setThirdInfo(thirdInfo);
    }

}
