/*
 * Opens the SDK's built-in screens for login, user center and account bind, and handles switching
 * account. Login and user-center entry drop repeated taps through ClickUtil. When
 * InitAssistPlatform reports the config as not ready, they pass it a lambda that re-enters the
 * same public method. Login reads SdkState flags (GDPR popup, agreedFlag, loginPending, privacy
 * type) to decide whether to defer, stop or launch. The user center picks which account-code
 * queries to run from the user's type and feature switches before starting ActivityUserCenter, and
 * switching account clears the user and notifies the host's logout callback.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.moudle.activitysdk.processor.BindActionProcessor;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.EnterUserCenterObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.InitAssistPlatform;
import com.wellevia.global.core.platform.LoginAssistPlatform;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentUserCenter;
import com.wellevia.global.core.utils.ConfigValidator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * SDK 内置界面入口：登录、用户中心与切换账号。
 */
public class UIPlatform {

    /**
     * Goes back through the whole of loginBySdk, so the duplicate-click, config and init checks
     * all run again.
     */
    private static void retryLogin(Context context) {
        loginBySdk(context);
    }

    /**
     * 打开 SDK 登录界面。
     * <p>依次做防重复点击、配置未就绪时的重试、初始化校验；GDPR 弹窗显示中时标记登录调用并返回；
     * 否则关闭用户中心、上报登录埋点，再进入登录流程。</p>
     *
     * @param context 用于启动界面和发送本地广播
     */
    public static void loginBySdk(Context context) {
        if (ClickUtil.isDuplicateClick("loginBySdkView")) {
            return;
        }

        // A true result ends this call here; the lambda handed over is what re-enters loginBySdk.
        if (InitAssistPlatform.checkConfigAndRetry(context, () -> retryLogin(context))) {
            LogUtil.logDebug("---UIPlatform---loginBySdkView retry");
            return;
        }

        if (!ConfigValidator.checkCalledAfterInit(context, "loginBySdkView")) {
            LogUtil.logError("---UIPlatform---loginBySdkView sdk not init");
            return;
        }
        if (SdkState.getInstance().getDialogManager().isGdprPopUping()) {
            LogUtil.logDebug("---UIPlatform---gdpr is popup return ");
            // The call is not dropped but recorded in the dialog manager while the GDPR popup is
            // showing.
            SdkState.getInstance().getDialogManager().setLoginMethodCall(true);
            return;
        }
        // The local broadcast action is the package name plus ".CLOSE_USER_CENTER". It is sent
        // before the agreedFlag check, so even a guarded call closes the user center.
        Intent intent = new Intent(context.getPackageName() + ".CLOSE_USER_CENTER");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // agreedFlag also acts as a guard: while set, later calls stop here. Closing the login
        // screens, a switch or a logout clears it (SdkState.setPopupDismissed).
        if (SdkState.getInstance().isAgreedFlag()) {
            return;
        }
        SdkState.getInstance().setAgreedFlag(true);
        // These three events go out in this order once per agreedFlag cycle, since a repeat call
        // stops at the flag above.
        RecordManager.getInstance().trackLoginStart();
        RecordManager.getInstance().trackLoginView();
        RecordManager.getInstance().trackLoginReady();
        // With a pending login, the privacy-type routing is skipped and the login view opens
        // directly.
        if (SdkState.getInstance().isLoginPending()) {
            LoginAssistPlatform.loginBySdkView(context);
        } else {
            routeAfterLogin(context);
        }
    }

    private static void retryOpenUserCenter(Context context, final IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        openUserCenterBySdk(context, callback);
    }

    public static void openUserCenterBySdk(Context context, final IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {

        if (ClickUtil.isDuplicateClick("openUserCenterBySdkView")) {
            return;
        }
        // Unlike login, opening the user center has no init check after the config retry.
        if (InitAssistPlatform.checkConfigAndRetry(context, () -> retryOpenUserCenter(context, callback))) {
            LogUtil.logDebug("---UIPlatform---openUserCenterBySdkView retry");
            return;
        }
        RecordManager.getInstance().trackUserCenterOpen();
        UserInfo user = SdkState.getInstance().getUserInfo();
        if (user == null) {
            // With no user, the center opens with no account-code extras, and success is reported
            // right after startActivity, so callback must not be null.
            context.startActivity(ActivityUserCenter.getIntent(context, FragmentUserCenter.class));
            callback.onOpenSuccess();
        } else {
            beforeEnterUserCenter(context, user, callback);
        }
    }

    // 0、1 直接进入登录流程；2 需先同意法律条款
    private static void routeAfterLogin(Context context) {
        // Any privacy type other than 0, 1 or 2 starts nothing, while agreedFlag stays set from
        // loginBySdk.
        if (SdkState.getInstance().getPrivacyType() == 0 || SdkState.getInstance().getPrivacyType() == 1) {
            LoginAssistPlatform.loginBySdkView(context);
        } else if (SdkState.getInstance().getPrivacyType() == 2) {
            // Login starts only from onAgreed; the callback defines no other path.
            LoginAssistPlatform.fetchLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
                @Override
                public void onAgreed() {
                    LoginAssistPlatform.loginBySdkView(context);
                }
            });
        }
    }

    private static void beforeEnterUserCenter(Context context, @NonNull UserInfo user, final IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        // Integer.parseInt throws on a non-numeric type. A share-code account skips the share-code
        // check.
        boolean isCheckRsc = SdkState.getInstance().isShareCodeEnabled() && Integer.parseInt(user.getType()) != GlobalSDKPlatform.ILoginType.SHARE_CODE;
        boolean isUnbindSupport = SdkState.getInstance().isUnbindEnabled();
        // Compares the string form of the GUEST code with the stored type, so this check does not
        // parse the type.
        boolean isGuest = String.valueOf(GlobalSDKPlatform.ILoginType.GUEST).equals(user.getType());
        LogUtil.logDebug("---UIPlatform---beforeEnterUserCenter  isCheckRSC=" + isCheckRsc +
                " isUnbindSupport=" + isUnbindSupport + " isGuest=" + isGuest);

        // Both queries run concurrently on the IO scheduler and deliver on the main thread.
        // mergeDelayError holds back an error until the other source finishes, and
        // EnterUserCenterObserver then opens the screen.
        if (isCheckRsc && isUnbindSupport && !isGuest) {
            Observable<StandardBaseResult<GuestCodeExist>> guestCodeObservable = AccountApi.queryGuestCode(
                    context,
                    user.getUid(),
                    user.getToken()
            );
            Observable<StandardBaseResult<ShareCodeExit>> shareCodeIsExistObservable = AccountApi.queryShareCode(
                    context,
                    user.getUid(),
                    user.getToken()
            );

            Observable.mergeDelayError(
                            guestCodeObservable
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()),// 合并错误延迟回调
                            shareCodeIsExistObservable
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                    )
                    .subscribe(new EnterUserCenterObserver(context, callback));
        } else {
            // The bundle is shared by the callbacks below. The guest branch can fill
            // isExistGuestCode before the share-code query adds its own key.
            Bundle bundle = new Bundle();
            if (isUnbindSupport) {
                if (!isGuest) {
                    // Reached only when isCheckRsc is false, since unbind plus a non-guest with
                    // the share check goes to the merged query. The center opens on both success
                    // and error.
                    AccountApi.checkGuestCode(context, user.getUid(), user.getToken(), new GameObserver<GuestCodeExist>(context) {
                        @Override
                        protected String setTag() {
                            return context.toString();
                        }

                        @Override
                        protected void onSuccess(GuestCodeExist guestCodeExist) {
                            Intent intent;
                            // A null result opens the center with no bundle at all, not an empty
                            // flag.
                            if (guestCodeExist != null) {
                                // Only getExist() == 1 counts as true; for example 0 or 2 both
                                // give false.
                                bundle.putBoolean("isExistGuestCode", guestCodeExist.getExist() == 1);
                                intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
                            } else {
                                intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class);
                            }
                            context.startActivity(intent);
                            callback.onOpenSuccess();
                        }

                        @Override
                        protected void onError(int code, String msg) {
                            Intent intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class);
                            context.startActivity(intent);
                            callback.onOpenSuccess();
                        }
                    });
                    // Returning here skips the share-code branch, which would not run anyway
                    // because isCheckRsc is false on this path.
                    return;
                } else {
                    LogUtil.logDebug("---UIPlatform---guest login type and isUnbindSupport");
                    // Guests are marked as having a guest code without any request.
                    bundle.putBoolean("isExistGuestCode", true);
                }
            }
            if (isCheckRsc) {
                // Reached when unbind is off, or when the user is a guest with unbind on; for a
                // guest, the bundle already carries isExistGuestCode true.
                AccountApi.checkShareCode(context, user.getUid(), user.getToken(), new GameObserver<ShareCodeExit>(context) {
                    @Override
                    protected String setTag() {
                        return context.toString();
                    }

                    @Override
                    protected void onSuccess(ShareCodeExit shareCodeExit) {
                        if (shareCodeExit != null) {
                            // A null result leaves isExitShareCode absent from the bundle rather
                            // than false.
                            bundle.putBoolean("isExitShareCode", shareCodeExit.getExist() == 1);
                        }
                        Intent intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
                        context.startActivity(intent);
                        callback.onOpenSuccess();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // On error the center still opens, with whatever the bundle already holds.
                        Intent intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
                        context.startActivity(intent);
                        callback.onOpenSuccess();
                    }
                });
            } else {
                // Neither query applies, so the center opens at once; the bundle holds the guest
                // flag only for a guest with unbind on.
                context.startActivity(ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle));
                callback.onOpenSuccess();
            }
        }
    }

    /**
     * The account bind page opened from an event page. When it closes, the page's pending bind
     * action is answered.
     */
    public static void showAccountBind(Context context) {
        // The context is cast to Activity, so a non-Activity context throws a ClassCastException
        // here.
        BusinessPlatform.showBindByView((Activity) context, new IGlobalSdkAPICallback.IBindClose() {
            @Override
            public void onBindClose(UserInfo userInfo) {
                BindActionProcessor.notifyPendingBindResult();
            }

            @Override
            public void onBindFail(int errCode, String errMessage) {
                // On failure the pending bind action is not answered; the error is only logged.
                LogUtil.logError("---UIPlatform---showAccountBind fail: " + errCode + " " + errMessage);
            }
        }, null);
    }

    public static void switchAccount(Context context) {
        if (!ConfigValidator.checkCalledAfterInit(context, "uiSwitchAccount")) {
            return;
        }

        // Tracking goes out before the user is cleared.
        RecordManager.getInstance().trackSwitchAccount();

        SdkState.getInstance().setPopupDismissed(true);
        // The user is cleared before the host's callback runs, so the host sees no logged-in user
        // while handling it. A null callback is skipped, and only the state change happens.
        SdkState.getInstance().clearUserInfo();
        if (SdkState.getInstance().getLogoutCallback() != null) {
            SdkState.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
        }
    }
}
