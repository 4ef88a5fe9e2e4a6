/*
 * Static entry points that open the SDK's login, bind and account screens and run the third-party
 * sign-in flows. Before starting an activity, each screen launcher stores the caller's listener,
 * and a new call replaces the old one. The guest password screens keep it in a static field here;
 * the share-code, migration-code, phone, email and one-key screens hand it to SessionStateManager.
 * The third-party flows ask LoginManager2 for authorization, copy the result into a session
 * ThirdInfo through saveThirdInfo, then read it back to call the matching AccountApi endpoint. A
 * cancel is reported as code 101 and a failure as 102.
 */
package com.wellevia.global.core.platform;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.GameThirdBindObserver;
import com.wellevia.global.core.net.observer.ThirdLoginObserver;
import com.wellevia.global.core.net.observer.ThirdUserCheckObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentEmailLoginMain;
import com.wellevia.global.core.ui.FragmentGuestPasswordReset;
import com.wellevia.global.core.ui.FragmentLoginGuestPassword;
import com.wellevia.global.core.ui.FragmentLoginShareCode;
import com.wellevia.global.core.ui.FragmentMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentPhoneLoginMain;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;
import com.wellevia.global.core.ui.apj.FragmentAPJLoginMain;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.ThirdLoginCallback;

public class LoginLauncher {
    /**
     * Listener shared by the guest password login and reset screens, returned by getLoginListener.
     * Only one is held, so opening either screen replaces the other's listener, and no code here
     * clears it after the screen closes.
     */
    private static ActivityLogin.ActivityLoginListener loginListener;

    /**
     * 打开游客密码登陆界面
     */
    public static void launchGuestPasswordLogin(Context context, ActivityLogin.ActivityLoginListener listener) {
        // Set before startActivity, so the listener is in place before the screen is created.
        loginListener = listener;
        Bundle data = new Bundle();
        // Always transparent here, unlike the share-code and migration-code launchers, which take
        // the flag from the caller.
        data.putBoolean("is_transparent", true);
        context.startActivity(ActivityLogin.getIntent(context, FragmentLoginGuestPassword.class, data));
    }

    public static ActivityLogin.ActivityLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * 拉起三方登录
     *
     * @param type    登录类型
     */
    public static void launchThirdPartyLogin(Context context, int type) {
        int thirdType = type;

        // Uses login, while bindThirdAccount uses loginForResult; ConvertUtil maps the int type to
        // the string name LoginManager2 expects.
        LoginManager2.getInstance().login(context, ConvertUtil.toThirdTypeString(type), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult result) {
                // saveThirdInfo must run first, because the next line reads the ThirdInfo back
                // from SessionStateManager instead of using result directly; thirdLogin then sends
                // the data just authorized.
                saveThirdInfo(ConvertUtil.toThirdTypeString(thirdType), result);
                ThirdInfo thirdInfo = SessionStateManager.getInstance().getThirdInfo();
                AccountApi.thirdLogin(context, thirdType, thirdInfo, new ThirdLoginObserver(context, thirdType));
            }

            @Override
            public void onLoginCancel() {
                // 授权取消
                SessionStateManager.getInstance().getLoginCallback().onLoginCancel();
                // The record reason has the form code:reason, with 101 for a cancel, the same code
                // checkThirdUser and bindThirdAccount report.
                RecordManager.getInstance().recordThirdLogin(
                        ConvertUtil.toLoginTypeName(thirdType), "user", "101:third_auth_cancel"
                );
            }

            @Override
            public void onLoginFail(@NonNull Throwable t) {
                // A missing provider app (AppUninstallException) shows a toast only when
                // ConvertUtil has a display name for this type. The game is told of the failure in
                // either case, and t.getMessage() is appended to the 102 record reason.
                if (t instanceof AppUninstallException && !TextUtils.isEmpty(ConvertUtil.getThirdAppName(context, thirdType))) {
                    ToastUtil.showShort(ConvertUtil.getThirdAppName(context, thirdType));
                }
                // 游戏侧
                SessionStateManager.getInstance().getLoginCallback()
                        .onLoginFail(102, "third_auth_fail", SessionStateManager.getInstance().getDisplayName());
                // 日志
                RecordManager.getInstance().recordThirdLogin(
                        ConvertUtil.toLoginTypeName(thirdType), "user", "102:third_auth_fail : " + t.getMessage()
                );
            }
        });
    }

    /**
     * 邮箱登录界面
     */
    public static void launchEmailLogin(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        // countryType 8 selects the email fragment, and isShowProtocol true sets
        // fragment_phone_is_login, so this opens email in login mode.
        launchPhoneActivity(context, true, 8, false, listener);
    }

    /**
     * 检测三方用户是否已被绑定（老用户）
     */
    public static void checkThirdUser(Context context, int thirdType, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {

        // Same authorization as launchThirdPartyLogin, but the result goes to the caller's
        // ICheckThirdUserCallback instead of the session login callback, and nothing is recorded.
        LoginManager2.getInstance().login(context, ConvertUtil.toThirdTypeString(thirdType), new ThirdLoginCallback() {
            @Override
            public void onLoginCancel() {
                callback.onCheckFail(101, "third_auth_cancel");
            }

            @Override
            public void onLoginFail(@NonNull Throwable t) {
                if (t instanceof AppUninstallException && !TextUtils.isEmpty(ConvertUtil.getThirdAppName(context, thirdType))) {
                    ToastUtil.showShort(ConvertUtil.getThirdAppName(context, thirdType));
                }
                callback.onCheckFail(102, "third_auth_fail");
            }

            @Override
            public void onLoginSuccess(LoginResult result) {
                // Reads the current user's token from SessionStateManager, so a user is expected
                // to be in session. It is sent with the ThirdInfo just saved.
                saveThirdInfo(ConvertUtil.toThirdTypeString(thirdType), result);
                AccountApi.checkThirdUser(context, thirdType,
                        SessionStateManager.getInstance().getUserInfo().getToken(),
                        SessionStateManager.getInstance().getThirdInfo(),
                        new ThirdUserCheckObserver(context, callback));
            }
        });
    }

    /**
     * 一键通登录
     */
    public static void launchTransparentApjLogin(Context context, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        // Both flags are true: login mode with a transparent activity. launchApjLogin passes both
        // as false.
        launchApjActivity(context, true, true, listener);
    }

    /**
     * 绑定三方账号
     */
    public static void bindThirdAccount(Context context, int thirdType, String uid, String token,
                                        IGlobalSdkAPICallback.IThirdBindCallback bindCallback) {

        // loginForResult instead of login. The uid and token come from the caller rather than from
        // the session.
        LoginManager2.getInstance().loginForResult(context, ConvertUtil.toThirdTypeString(thirdType), new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult thirdLoginResult) {

                // Same save-then-read order as the login flow, so bindThird gets the freshly
                // authorized ThirdInfo.
                saveThirdInfo(ConvertUtil.toThirdTypeString(thirdType), thirdLoginResult);
                ThirdInfo thirdInfo = SessionStateManager.getInstance().getThirdInfo();
                // 三方登录成功后，调用绑定三方账号接口
                AccountApi.bindThird(context, uid, token, thirdType, thirdInfo, new GameThirdBindObserver(context, bindCallback));
            }

            @Override
            public void onLoginCancel() {
                // 授权取消
                bindCallback.onBindFail(101, "third_auth_cancel");
            }

            @Override
            public void onLoginFail(@NonNull Throwable t) {
                LogUtil.logDebug("---ThirdAssistPlatform---三方认证失败");
                if (t instanceof AppUninstallException && !TextUtils.isEmpty(ConvertUtil.getThirdAppName(context, thirdType))) {
                    ToastUtil.showShort(ConvertUtil.getThirdAppName(context, thirdType));
                }
                // 游戏侧
                bindCallback.onBindFail(102, "third_auth_fail");
            }
        });
    }

    /**
     * 分享码登录
     */
    public static void launchShareCodeLogin(Context context, boolean isTransparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        // Stored in the same SessionStateManager slot as launchMigrationCodeLogin, so whichever of
        // the two runs later wins.
        SessionStateManager.getInstance().setMigrationCodeListener(listener);
        Bundle data = new Bundle();
        data.putBoolean("is_transparent", isTransparent);
        // Same host activity and bundle key as launchMigrationCodeLogin; only the fragment class
        // differs.
        context.startActivity(ActivityMigrationCodeLogin.getIntent(context, FragmentLoginShareCode.class, data));
    }

    /**
     * 修改密码界面
     */
    public static void launchGuestPasswordReset(Context context, ActivityLogin.ActivityLoginListener listener) {
        // Shares loginListener with launchGuestPasswordLogin.
        loginListener = listener;
        Bundle data = new Bundle();
        data.putBoolean("is_transparent", true);
        context.startActivity(ActivityLogin.getIntent(context, FragmentGuestPasswordReset.class, data));
    }

    /**
     * 邮箱界面（非登录模式）
     */
    public static void launchPhoneLogin(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        // countryType 8 with isShowProtocol false opens the email fragment outside login mode.
        launchPhoneActivity(context, false, 8, false, listener);
    }

    /**
     * 一键通登录
     */
    public static void launchApjLogin(Context context, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        launchApjActivity(context, false, false, listener);
    }

    /**
     * Shared launcher behind the public phone and email variants, which differ only in three
     * flags: isShowProtocol becomes fragment_phone_is_login, countryType picks the fragment, and
     * isTransparent becomes the activity transparency key.
     */
    private static void launchPhoneActivity(Context context, boolean isShowProtocol, int countryType, boolean isTransparent,
                                            FragmentPhoneVerifyCode.PhoneResultListener listener) {
        // Stored before the activity starts, where the phone and email screens read their
        // listener (SdkState.getNativeLoginListener). A later call replaces it.
        SessionStateManager.getInstance().setNativeLoginListener(listener);

        Bundle data = new Bundle();
        data.putBoolean("activity_phone_transparent_key", isTransparent);
        data.putBoolean("fragment_phone_is_login", isShowProtocol);
        // 类型 8 打开邮箱界面，其余打开手机号界面
        Class clazz = FragmentPhoneLoginMain.class;
        // Only 8 is special. For example, launchEmailLoginAlt passes 7, so it falls through to
        // FragmentPhoneLoginMain.
        if (countryType == 8) {
            clazz = FragmentEmailLoginMain.class;
        }

        context.startActivity(ActivityPhone.getIntent(context, clazz, data));
    }

    /**
     * 跳转转移码界面
     */
    public static void launchMigrationCodeLogin(Context context, boolean isTransparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        SessionStateManager.getInstance().setMigrationCodeListener(listener);
        Bundle data = new Bundle();
        data.putBoolean("is_transparent", isTransparent);
        context.startActivity(ActivityMigrationCodeLogin.getIntent(context, FragmentMigrationCodeLogin.class, data));
    }

    /**
     * Opens the one-key fragment in the same ActivityPhone host with the same two bundle keys. It
     * uses the same listener slot, so it replaces a pending phone or email listener.
     */
    private static void launchApjActivity(Context context, boolean isShowProtocol, boolean isTransparent, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        SessionStateManager.getInstance().setNativeLoginListener(listener);

        Bundle data = new Bundle();
        data.putBoolean("activity_phone_transparent_key", isTransparent);
        data.putBoolean("fragment_phone_is_login", isShowProtocol);
        context.startActivity(ActivityPhone.getIntent(context, FragmentAPJLoginMain.class, data));
    }

    /**
     * Copies each field of the authorization result into a new ThirdInfo and replaces the
     * session's ThirdInfo with it. thirdType here is the string name, not the int; callers read
     * the object back right after.
     */
    public static void saveThirdInfo(String thirdType, LoginResult thirdLoginResult) {
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdType(thirdType);
        thirdInfo.setThirdId(thirdLoginResult.getThirdId());
        thirdInfo.setThirdAuthToken(thirdLoginResult.getAuthToken());
        thirdInfo.setThirdUsername(thirdLoginResult.getUsername());
        thirdInfo.setThirdEmail(thirdLoginResult.getEmail());
        thirdInfo.setThirdAvatar(thirdLoginResult.getAvatar());
        thirdInfo.setGoogleId(thirdLoginResult.getGoogleId());
        thirdInfo.setAppleIdToken(thirdLoginResult.getAppleIdToken());
        thirdInfo.setTwitterSecret(thirdLoginResult.getTwitterSecret());
        thirdInfo.setLineIdToken(thirdLoginResult.getLineIdToken());
        thirdInfo.setThirdCode(thirdLoginResult.getThirdCode());
        SessionStateManager.getInstance().setThirdInfo(thirdInfo);
    }

    /**
     * 手机号界面（非登录模式）
     */
    public static void launchPhoneLoginAlt(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        // countryType 7 with isShowProtocol false opens the phone fragment outside login mode.
        launchPhoneActivity(context, false, 7, false, listener);
    }

    /**
     * 手机号登录界面
     */
    public static void launchEmailLoginAlt(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        // By its flags, countryType 7 with isShowProtocol true, this opens the phone fragment in
        // login mode.
        launchPhoneActivity(context, true, 7, false, listener);
    }

    /**
     * 打开手机号登录界面-透明activity
     */
    public static void launchEmailLoginAltTransparent(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        // Phone fragment in login mode, in a transparent activity.
        launchPhoneActivity(context, true, 7, true, listener);
    }

    /**
     * 打开邮箱登录界面 - 透明activity
     */
    public static void launchEmailLoginTransparent(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        // Email fragment in login mode, in a transparent activity.
        launchPhoneActivity(context, true, 8, true, listener);
    }

}
