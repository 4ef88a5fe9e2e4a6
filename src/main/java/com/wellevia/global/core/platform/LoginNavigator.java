/*
 * Drives what happens after a login response arrives: a chain of screens, each shown only if the
 * LoginBean carries data for it, followed by the final bookkeeping. handleGuardian (or
 * routeGuardianLogin) deals with a guardian block message or guardian web page first. Then
 * showAgeAgreement, showPlatformMigration and showUserMigration each either open an agreement
 * screen or pass straight to the next step, ending at navigateAfterLogin. That step routes to
 * account recovery, a set-password dialog or a guest bind hint, or calls completeLogin, which
 * revokes the previous stored account's token and then runs finishLoginSetup to store the account,
 * record events, notify the game and sync server-side events. Shared state lives in the
 * SessionStateManager and AccountDbManager singletons.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.ConfigCacheManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.core.WebLauncher;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentAccountRecovery;
import com.wellevia.global.core.ui.FragmentAgreementMigration;
import com.wellevia.global.core.ui.FragmentAgreementRegister;
import com.wellevia.global.core.ui.FragmentBindHint;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DialogUtil;
import com.wellevia.global.core.utils.FileCacheUtils;
import com.wellevia.global.core.utils.LanguageUtils;
import com.wellevia.global.core.web.ActivityConfig;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods are static and keep no state of their own. Each screen step takes an Activity and an
 * optional BaseFragment: with a fragment it switches fragments inside the current login flow, and
 * without one it starts a new ActivityLogin from the activity.
 */
public class LoginNavigator {

    /**
     * Last step of the agreement chain. The loginType argument decides the set-password case,
     * while the guest bind-hint check reads the bean's own login type instead.
     */
    public static void navigateAfterLogin(Activity activity,
                                          BaseFragment fragment,
                                          LoginBean loginBean,
                                          int loginType) {

        // A client-deleted account goes to the recovery screen, with its login data, and the login
        // is never completed here.
        if (loginBean.getClientDeleted() == 1) {
            LoginCallbackPlatform.handleAccountRecovery(activity, fragment, loginBean, loginType);
            return;
        }

        // For phone and email logins, completion is deferred to the set-password dialog's click.
        // The method returns now, so nothing below runs for this case.
        if ((loginType == GlobalSDKPlatform.ILoginType.PHONE || loginType == GlobalSDKPlatform.ILoginType.EMAIL) && loginBean.getNeedSetPassword() == 1) {
            DialogUtil.showSetPasswordDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity != null) {
                        completeLogin(activity, loginBean);
                        if (fragment != null) {
                            // The host activity is closed only when the flow runs inside a
                            // fragment; without a fragment the caller's activity stays open. The
                            // bind-hint and plain branches below follow the same rule.
                            activity.finish();
                        }
                    }
                }
            });
            return;
        }

        // The style is read once, so the same value gates the check below and is passed to the
        // bind hint screen as bind_hint_type.
        int hintStyle = SessionStateManager.getInstance().getGuestBindPromptType();
        // The bind hint shows only for guests whose account is older than the
        // prompt threshold. Style 2 always shows it; style 1 shows it unless the user turned the
        // preference off. Example: create time 1000, now 5000, threshold 3600; the age 4000 is
        // over 3600, so the hint shows.
        if (loginBean.getLoginType() == GlobalSDKPlatform.ILoginType.GUEST &&
                (DateUtil.nowSeconds() - loginBean.getCreateTime()) > SessionStateManager.getInstance().getGuestBindPromptSeconds() &&
                (hintStyle == 2 || (hintStyle == 1 && PreferenceUtil.getBoolean(activity, "preference_param_show_bind_hint", true)))) {
            // bind hint
            SessionStateManager.getInstance().setLoginBean(loginBean);
            // The session and the database get the bean here because completeLogin is not called
            // on this path, so this method fires no login callback for a guest who is shown the
            // hint.
            AccountDbManager.getInstance().updateAccount(loginBean);
            SessionStateManager.getInstance().setPermissionGranted(false);
            Bundle args = new Bundle();
            args.putParcelable("bind_hint_loginbean", loginBean);
            args.putInt("bind_hint_type", hintStyle);

            Intent intent = ActivityLogin.getIntent(activity,
                    FragmentBindHint.class, args);
            activity.startActivity(intent);

            if (fragment != null) {
                activity.finish();
            }
        } else {
            if (fragment != null && activity != null) {
                activity.finish();
            }
            // finish() only schedules the close, so the activity object is still usable here;
            // completeLogin needs it, because finishLoginSetup casts the context to Activity.
            completeLogin(activity, loginBean);
        }
    }

    /**
     * A block message takes precedence over a guardian URL; both end back on a login screen
     * instead of continuing. Otherwise the agreement chain starts with the bean's login type.
     */
    public static void handleGuardian(Activity activity, BaseFragment fragment, LoginBean loginBean,
                                      int loginType) {

        if (!TextUtils.isEmpty(loginBean.getGuardianBlockMsg())) {
            DialogUtil.showMessageDialog(activity,
                    loginBean.getGuardianBlockMsg(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Dismissing the block message sends the user back to a login screen,
                            // which one depending on whether accounts are stored.
                            openLoginForAccounts(activity, fragment);
                        }
                    });
            return;
        }

        if (!TextUtils.isEmpty(loginBean.getGuardianUrl())) {
            // open webview
            ActivityConfig.Builder activityConfig = new ActivityConfig.Builder().setLoadWithOverMode(true);
            // Only onWebClose acts; JS actions and load failures are ignored by this callback.
            IGlobalSdkAPICallback.IGetActivityDetailCallback callback = new IGlobalSdkAPICallback.IGetActivityDetailCallback() {
                @Override
                public void onJsAction(String action) {

                }

                @Override
                public void onWebClose() {
                    // The toast text is resolved in the app's chosen language rather than the
                    // system one.
                    Context localizedContext = LanguageUtils.createLocalizedContext(activity, LanguageUtils.getAppLanguage(activity));
                    ToastUtil.showShort(ResourceHelper.getString(localizedContext, "global_lib_guardian_untreated"));
                    openLoginForAccounts(activity, fragment);
                }

                @Override
                public void onFail(int code, String msg) {

                }
            };
            // The callback is stored in the session before launch because WebLauncher is not given
            // it directly; it is reached through SessionStateManager.
            SessionStateManager.getInstance().setActivityDetailCallback(callback);
            WebLauncher.launch(activity, activityConfig, loginBean.getGuardianUrl(), true);
            return;
        }
        // Neither guardian case applies, so the agreement chain starts; the bean's login type
        // replaces the loginType argument.
        showAgeAgreement(activity, fragment, loginBean, loginBean.getLoginType());
    }

    /**
     * loginType is not used; the bean's login type is passed on instead.
     */
    public static void routeGuardianLogin(Activity activity, BaseFragment fragment, LoginBean loginBean,
                                          int loginType) {
        handleGuardian(activity, fragment, loginBean, loginBean.getLoginType());
    }

    /**
     * Shows the platform migration agreement when the bean has non-empty content for it, and
     * otherwise skips to showUserMigration. A null privacy map, a missing entry and empty content
     * all count as absent.
     */
    public static void showPlatformMigration(Activity activity,
                                             BaseFragment fragment,
                                             LoginBean loginBean,
                                             int loginType) {
        if (loginBean.getUserPrivacyMap() != null &&
                loginBean.getUserPrivacyMap().getPlatformMigration() != null &&
                !TextUtils.isEmpty(loginBean.getUserPrivacyMap().getPlatformMigration().getContent())) {
            Bundle args = new Bundle();
            args.putParcelable("migration_agreement_login_data", loginBean);
            // Both migration steps use the same fragment and the same login-data key; only this
            // type string differs, "4" here and "3" in showUserMigration.
            args.putString("migration_agreement_type", "4");
            if (fragment != null) {
                fragment.switchFragment(FragmentAgreementMigration.class, args,
                        1);
            } else {
                Intent intent = ActivityLogin.getIntent(activity,
                        FragmentAgreementMigration.class, args);
                activity.startActivity(intent);
            }
        } else {
            showUserMigration(activity, fragment, loginBean, loginType);
        }
    }

    /**
     * Unlike the migration steps, an age agreement entry being present is enough here; its content
     * is not checked for emptiness.
     */
    public static void showAgeAgreement(Activity activity,
                                        BaseFragment fragment,
                                        LoginBean loginBean,
                                        int loginType) {
        if (loginBean.getUserPrivacyMap() != null && loginBean.getUserPrivacyMap().getAgeAgreement() != null) {
            Bundle args = new Bundle();
            args.putParcelable("agreement_login_data", loginBean);
            if (fragment != null) {
                fragment.switchFragment(FragmentAgreementRegister.class, args,
                        1);
            } else {
                Intent intent = ActivityLogin.getIntent(activity,
                        FragmentAgreementRegister.class, args);
                activity.startActivity(intent);
            }
        } else {
            showPlatformMigration(activity, fragment, loginBean, loginType);
        }
    }

    /**
     * Picks the login screen from the stored accounts of the configured app id: no accounts or a
     * read error gives the plain login screen, and one or more accounts give the token login
     * screen. The result arrives through the observer, so navigation may happen after this method
     * returns.
     */
    public static void openLoginForAccounts(Context context, BaseFragment fragment) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        AccountDbManager.getInstance().getAccounts(appId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfoList) {
                if (accountInfoList.isEmpty()) {
                    openLogin(context, fragment);
                } else {
                    openLoginToken(context, fragment);
                }
            }

            @Override
            public void onError(Throwable e) {
                openLogin(context, fragment);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Both openers follow the class rule: they switch fragment when one is given, and otherwise
     * start ActivityLogin from the context, in both cases with no arguments.
     */
    private static void openLogin(Context context, BaseFragment fragment) {
        if (fragment != null) {
            fragment.switchFragment(FragmentLogin.class, null,
                    1);
        } else {
            Intent intent = ActivityLogin.getIntent(context,
                    FragmentLogin.class, null);
            context.startActivity(intent);
        }
    }

    private static void openLoginToken(Context context, BaseFragment fragment) {
        if (fragment != null) {
            fragment.switchFragment(FragmentLoginToken.class, null,
                    1);
        } else {
            Intent intent = ActivityLogin.getIntent(context,
                    FragmentLoginToken.class, null);
            context.startActivity(intent);
        }
    }

    /**
     * Runs only after completeLogin's latest-account query ends, whether it succeeds or fails. The
     * context must be an Activity because of the cast for consumeOrder. Register and create are
     * recorded only for a new account, and login every time; for example isNewCreate 1 records
     * register, create and login, while 0 records login only.
     */
    public static void finishLoginSetup(Context context, LoginBean loginBean) {

        AccountDbManager.getInstance().insertLogin(loginBean);
        SessionStateManager.getInstance().setPermissionGranted(false);
        if (loginBean.getIsNewCreate() == 1) {
            RecordManager.getEventRecorder().recordRegister(loginBean.getUid(),
                    ConvertUtil.convertLoginType(loginBean.getLoginType()));
            RecordManager.getInstance().trackRegister(loginBean.getUid());
            RecordManager.getEventRecorder().recordCreate(loginBean.getUid(),
                    ConvertUtil.convertLoginType(loginBean.getLoginType()));
        }
        RecordManager.getEventRecorder().recordLogin(loginBean.getUid(),
                ConvertUtil.convertLoginType(loginBean.getLoginType()));
        RecordManager.getInstance().trackLogin(loginBean.getUid());
        PayAssistPlatform.consumeOrder((Activity) context, loginBean.getUid());

        // fire callback
        if (SessionStateManager.getInstance().getLoginCallback() != null) {
            // The display name passed to the game comes from the session, not from the bean.
            SessionStateManager.getInstance().getLoginCallback().onLoginSuccess(
                    loginBean.getUid(), loginBean.getToken(),
                    SessionStateManager.getInstance().getDisplayName());
        }

        // fetch logged events
        Context appContext = context.getApplicationContext();
        // The application context outlives the login activity, which may already be finishing, so
        // the asynchronous event sync keeps a context that stays valid.
        fetchLoggedEvents(appContext, loginBean.getUid(), loginBean.getToken());
    }

    /**
     * Always starts a new ActivityLogin, with no fragment option, passing the bean's expiry
     * message, uid and token as arguments.
     */
    public static void openAccountRecovery(Context context, LoginBean loginBean) {
        Bundle args = new Bundle();
        args.putString("recovery_account_hint_text", loginBean.getRecoverExpireMessage());
        args.putString("recovery_account_uid", loginBean.getUid());
        args.putString("recovery_account_token", loginBean.getToken());
        Intent intent = ActivityLogin.getIntent(context, FragmentAccountRecovery.class, args);
        context.startActivity(intent);
    }

    /**
     * Replaces the stored guest accounts with this new guest. Register and create are recorded
     * unconditionally, and the game is told through the logout callback with reason "new_guest".
     */
    public static void switchToGuest(Context context, LoginBean loginBean) {

        AccountDbManager.getInstance().clearAllAsync();
        AccountDbManager.getInstance().insertLogin(loginBean);

        SessionStateManager.getInstance().setPermissionGranted(false);
        // Unlike finishLoginSetup, this path also clears the session's user info.
        SessionStateManager.getInstance().clearUserInfo();

        RecordManager.getEventRecorder().recordRegister(loginBean.getUid(),
                ConvertUtil.convertLoginType(loginBean.getLoginType()));
        RecordManager.getInstance().trackRegister(loginBean.getUid());
        RecordManager.getEventRecorder().recordCreate(loginBean.getUid(),
                ConvertUtil.convertLoginType(loginBean.getLoginType()));

        // fire callback
        if (SessionStateManager.getInstance().getLogoutCallback() != null) {
            SessionStateManager.getInstance().getLogoutCallback().onLogoutSuccess("new_guest");
        }
    }

    /**
     * Stores the bean in the session first, then queries the latest stored account. A previous
     * account with a non-zero id has its token revoked on the server, and finishLoginSetup runs
     * once the query ends with either an error or completion. An inherit-code login also clears
     * all stored accounts before the query.
     */
    public static void completeLogin(Context context, LoginBean loginBean) {
        SessionStateManager.getInstance().setLoginBean(loginBean);

        if (loginBean.getLoginType() == GlobalSDKPlatform.ILoginType.INHERIT_CODE) {
            AccountDbManager.getInstance().clearAllAsync();
        }
        AccountDbManager.getInstance().getLatestAccount(new Observer<AccountInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final AccountInfo accountInfo) {
                // A record with id 0 is skipped; only records with a non-zero id get a token
                // delete request.
                if (accountInfo.getId() != 0) {
                    Context appContext = context.getApplicationContext();
                    deleteToken(appContext, accountInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed lookup still completes the login; only the revocation of the old token
                // is skipped.
                finishLoginSetup(context, loginBean);
            }

            @Override
            public void onComplete() {
                finishLoginSetup(context, loginBean);
            }
        });
    }

    /**
     * Fire-and-forget: success and failure are only logged, and completeLogin does not wait for
     * the response before finishing the login.
     */
    private static void deleteToken(Context context, AccountInfo accountInfo) {
        AccountApi.tokenDeleteNoLoading(context, accountInfo.getToken(),
                accountInfo.getUid(), new GameObserver<Object>(context) {
                    @Override
                    protected void onSuccess(Object result) {
                        LogUtil.logDebug("---LoginAssistPlatform---tokenDeleteNoLoading onSuccess");
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        LogUtil.logError("---LoginAssistPlatform---tokenDeleteNoLoading error: code:" + code + "errorMsg:" + msg);
                    }

                    @Override
                    protected String setTag() {
                        return context.toString();
                    }
                });
    }

    /**
     * Loads the cached list of event names already tracked, then asks the server which events are
     * still unlogged. A missing, empty or unreadable cache is passed on as null, which is sent as
     * an empty list.
     */
    private static void fetchLoggedEvents(Context context, String uid, String token) {
        ConfigCacheManager.getInstance().loadLoggedEvents(context, new FileCacheUtils.FileCacheCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> loggedJson) {
                LogUtil.logDebug("---LoginCallbackPlatform---loggedJson = " + loggedJson);
                if (loggedJson == null || loggedJson.isEmpty()) {
                    uploadLoggedEvents(context, uid, token, null);
                } else {
                    uploadLoggedEvents(context, uid, token, loggedJson);
                }
            }

            @Override
            public void onFail(Throwable e) {
                LogUtil.logErrorWithThrowable("---LoginCallbackPlatform---", e);
                uploadLoggedEvents(context, uid, token, null);
            }
        });
    }

    private static void uploadLoggedEvents(Context context, String uid, String token, List<String> loggedJson) {
        // Example: null is sent as "[]", while a cached list such as ["a"] is serialized by
        // JsonUtils.
        String loggedStr = loggedJson == null ? "[]" : JsonUtils.toJson(loggedJson);
        AccountApi.eventLogGet(context, uid, token, loggedStr,
                new GameObserver<EventLogGetBean>(context) {
                    @Override
                    protected void onSuccess(EventLogGetBean eventLogGetBean) {
                        if (eventLogGetBean != null) {
                            LogUtil.logDebug("---GameObserver---onSuccess : " + eventLogGetBean);
                            List<EventLogGetBean.UnLoggedEvent> unLoggedEvents =
                                    eventLogGetBean.getEventsUnLogged();
                            // When the server reports no unlogged events, nothing is saved and the
                            // cache keeps its previous contents.
                            if (unLoggedEvents != null && unLoggedEvents.size() > 0) {
                                List<String> newLoggedJson = new ArrayList<>();
                                if (loggedJson != null && !loggedJson.isEmpty()) {
                                    newLoggedJson.addAll(loggedJson);
                                }
                                for (EventLogGetBean.UnLoggedEvent unLoggedEvent : unLoggedEvents) {
                                    // Entries with no name are neither tracked nor added to the
                                    // cache.
                                    if (unLoggedEvent != null &&
                                            !TextUtils.isEmpty(unLoggedEvent.getEventName())) {
                                        RecordManager.getInstance().trackEvent(unLoggedEvent.getEventName(),
                                                unLoggedEvent.getEventValue());

                                        RecordManager.getEventRecorder().recordEvent(unLoggedEvent.getEventName(),
                                                unLoggedEvent.getEventValueForRecord());
                                        // Adding the name marks the event as logged for the next
                                        // sync; for example, with cache ["a"] and server events b
                                        // and c, the saved list is ["a", "b", "c"].
                                        newLoggedJson.add(unLoggedEvent.getEventName());
                                    }
                                }
                                // The merged list is saved once, after all events have been
                                // handled.
                                updateLoggedEvents(context, newLoggedJson);
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        LogUtil.logError("---GameObserver---onError " + code + " : " + msg);
                    }

                    @Override
                    protected String setTag() {
                        return context.toString();
                    }
                });
    }

    private static void updateLoggedEvents(Context context, List<String> loggedJson) {
        LogUtil.logDebug("---LoginCallbackPlatform---updateLoggedEvents loggedEvents " + loggedJson);
        ConfigCacheManager.getInstance().saveLoggedEvents(context, loggedJson);
    }

    /**
     * Last agreement step: shows the user migration agreement, type "3", when its content is
     * non-empty, and otherwise moves on to navigateAfterLogin.
     */
    public static void showUserMigration(Activity activity,
                                         BaseFragment fragment,
                                         LoginBean loginBean,
                                         int loginType) {
        if (loginBean.getUserPrivacyMap() != null &&
                loginBean.getUserPrivacyMap().getUserMigration() != null &&
                !TextUtils.isEmpty(loginBean.getUserPrivacyMap().getUserMigration().getContent())) {
            Bundle args = new Bundle();
            args.putParcelable("migration_agreement_login_data", loginBean);
            args.putString("migration_agreement_type", "3");
            if (fragment != null) {
                fragment.switchFragment(FragmentAgreementMigration.class, args,
                        1);
            } else {
                Intent intent = ActivityLogin.getIntent(activity,
                        FragmentAgreementMigration.class, args);
                activity.startActivity(intent);
            }
        } else {
            navigateAfterLogin(activity, fragment, loginBean, loginType);
        }
    }

}
