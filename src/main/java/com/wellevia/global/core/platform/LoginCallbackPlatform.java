/*
 * Walks a LoginBean through a fixed chain of post-login checks: account recovery, guardian block,
 * age agreement, owner, platform and user migration agreements, profile update and bind hint. Each
 * step either opens a page or dialog and stops there, or hands the same bean and login type to the
 * next step. Pages open by switching the given fragment when there is one, otherwise by starting
 * ActivityLogin with the page class and a Bundle holding the bean. The chain ends in
 * finishLoginSetup, which stores the bean in SdkState, deletes the previous account's token, saves
 * the login, records analytics, notifies the login listener and replays events the server reports
 * as not yet logged. Closing or cancelling guardian pages falls back to checkAccountsAndLogin,
 * which reopens the login or token page.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.user_privacy.AgeAgreement;
import com.wellevia.global.core.bean.user_privacy.UserPrivacyMap;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.JsonFileManager;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentAccountRecovery;
import com.wellevia.global.core.ui.FragmentAgreementMigration;
import com.wellevia.global.core.ui.FragmentAgreementRegister;
import com.wellevia.global.core.ui.FragmentAgreementRegisterKid;
import com.wellevia.global.core.ui.FragmentBindHint;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.ui.FragmentUpdateInfo;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;
import com.wellevia.global.core.ui.webview.CloseWebViewInterceptor;
import com.wellevia.global.core.ui.webview.PageCommitVisibleInterceptor;
import com.wellevia.global.core.ui.webview.RedirectCloseInterceptor;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ContextUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.FileCacheUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginCallbackPlatform {

    /**
     * Without a privacy map or an age agreement, the age step is skipped and the owner migration
     * step runs. With guardian verify method 1, the kid guardian verify status picks the branch;
     * the bean always travels under "agreement_login_data" when an agreement page opens.
     */
    public static void handleAgeAgreement(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        UserPrivacyMap userPrivacyMap = bean.getUserPrivacyMap();
        if (userPrivacyMap == null) {
            handleMigrationAgreement(act, frg, bean, loginType);
            return;
        }

        AgeAgreement ageAgreement = userPrivacyMap.getAgeAgreement();
        if (ageAgreement == null) {
            handleMigrationAgreement(act, frg, bean, loginType);
            return;
        }

        if (ageAgreement.getGuardianVerifyMethod() == 1) {
            String kidGuardianVerifyStatus = ageAgreement.getKidGuardianInfo().getVerifyStatus();
            AgeAgreement.KidGuardianInfo.VerifyStatus status = AgeAgreement.KidGuardianInfo.VerifyStatus.fromString(kidGuardianVerifyStatus);
            switch (status) {
                case UNVERIFIED: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("agreement_login_data", bean);
                    openKidRegisterAgreement(act, frg, bundle);
                    break;
                }
                // A pending verification moves on only when the appeal has already passed; any
                // other appeal status shows the pending dialog, which offers guardian verification
                // and, unless the appeal failed, a new appeal.
                case PENDING: {
                    String kidGuardianAppealStatus = ageAgreement.getKidGuardianInfo().getAppealState();
                    AgeAgreement.KidGuardianInfo.AppealStatus kidGuardianAppealStatusEnum = AgeAgreement.KidGuardianInfo.AppealStatus.fromString(kidGuardianAppealStatus);
                    if (kidGuardianAppealStatusEnum == AgeAgreement.KidGuardianInfo.AppealStatus.PASS) {
                        handleMigrationAgreement(act, frg, bean, loginType);
                    } else {
                        showGuardianPendingDialog(act, frg, bean, kidGuardianAppealStatus);
                    }
                    break;
                }
                case PASS: {
                    handleMigrationAgreement(act, frg, bean, loginType);
                    break;
                }
                // The OK button has no action, so a failed verification ends the chain here with
                // the server's fail title and text on screen.
                case FAIL: {
                    GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(act)
                            .setTitle(bean.getGuardianFailTitle())
                            .setMessage(bean.getGuardianFailContent())
                            .setPositiveButton(ResourceHelper.getString(ContextUtil.createLocaleContext(act, ContextUtil.getLocale(act)), "global_lib_alert_ok"), null)
                            .build();
                    dialog.show();
                    break;
                }
                case ADULT: {
                    // An adult moves on only when both the read-then-agree list and the checkbox
                    // list are null or empty; for example, one checkbox item still to confirm
                    // opens the kid agreement page instead.
                    if ((ageAgreement.getReadThenAgreeList() == null || ageAgreement.getReadThenAgreeList().isEmpty()) && (ageAgreement.getTextCheckboxList() == null || ageAgreement.getTextCheckboxList().isEmpty())) {
                        handleMigrationAgreement(act, frg, bean, loginType);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("agreement_login_data", bean);
                        openKidRegisterAgreement(act, frg, bundle);
                    }
                    break;
                }
            }
        } else {
            // Any verify method other than 1, for example 0, ignores the kid statuses and opens
            // the general register agreement page.
            Bundle bundle = new Bundle();
            bundle.putParcelable("agreement_login_data", bean);
            openAgreementRegister(act, frg, bundle);
        }
    }

    /**
     * With verify method 1 the guardian message and URL are ignored and the age step decides.
     * Otherwise a block message wins over a guardian URL: when both are set, only the dialog
     * shows. With neither, the chain goes on to the age step.
     */
    public static void handleGuardianBlock(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        if (bean.getUserPrivacyMap() != null && bean.getUserPrivacyMap().getAgeAgreement() != null && bean.getUserPrivacyMap().getAgeAgreement().getGuardianVerifyMethod() == 1) {
            handleAgeAgreement(act, frg, bean, loginType);
            return;
        }
        if (!TextUtils.isEmpty(bean.getGuardianBlockMsg())) {
            GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(act)
                    .setMessage(bean.getGuardianBlockMsg())
                    .setPositiveButton(ResourceHelper.getString(ContextUtil.createLocaleContext(act, ContextUtil.getLocale(act)), "global_lib_alert_ok"), v -> {
                        ToastUtil.showShort(ResourceHelper.getString(ContextUtil.createLocaleContext(act, ContextUtil.getLocale(act)), "global_lib_guardian_untreated"));
                        checkAccountsAndLogin(act, frg);
                    })
                    .build();
            dialog.show();
        } else if (!TextUtils.isEmpty(bean.getGuardianUrl())) {
            List interceptors = new ArrayList<>();
            // Closing the guardian page acts like the dialog's OK: an untreated toast, then back
            // to the login entry.
            interceptors.add(new CloseWebViewInterceptor(() -> finishGuardianUntreated(act, frg)));
            WebViewProxyActivity.openUrl(act, bean.getGuardianUrl(), true, interceptors);
        } else {
            handleAgeAgreement(act, frg, bean, loginType);
        }
    }

    /**
     * Update-info type 1 opens the profile update page with the bean under "update_login_data";
     * any other value, such as 0, goes straight to the bind-hint step.
     */
    public static void handleUpdateInfo(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        if (bean.getUpdateActivityInfoType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("update_login_data", bean);
            if (null != frg) {
                frg.switchFragment(FragmentUpdateInfo.class, bundle, 1);
            } else {
                act.startActivity(ActivityLogin.getIntent(act, FragmentUpdateInfo.class, bundle));
            }
        } else {
            handleBindHint(act, frg, bean, loginType);
        }
    }

    /**
     * Guest switch: stored guest accounts are deleted before the new guest is saved, so it is the
     * only guest left. The register events are recorded every time, and the logout listener gets
     * "new_guest".
     */
    public static void switchToGuest(Context context, LoginBean loginBean) {
        AccountDbManager.getInstance().clearAllAsync();
        AccountDbManager.getInstance().insertLogin(loginBean);

        // The in-progress flag and login state are reset before the register events are recorded
        // and before the logout listener hears of the switch.
        SdkState.getInstance().setLoginInProgress(false);
        SdkState.getInstance().resetLoginState();
        RecordManager.getInstance().recordRegister(loginBean.getUid(), ConvertUtil.getRecordType(loginBean.getLoginType()));
        RecordManager.getInstance().trackRegister(loginBean.getUid());
        RecordManager.getInstance().recordRegisterComplete(loginBean.getUid(), ConvertUtil.getRecordType(loginBean.getLoginType()));

        if (null != SdkState.getInstance().getLogoutListener()) {
            SdkState.getInstance().getLogoutListener().onLogoutSuccess("new_guest");
        }
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity. Login type 13 deletes the
     * stored guest accounts before the latest one is queried.
     */
    public static void finishLoginSetup(Context context, LoginBean loginBean) {
        // The adult flag is true only when isAdult is exactly 1; 0 or any other value records a
        // minor.
        RecordManager.getInstance().setAdult((Activity) context, loginBean.getIsAdult() == 1);
        SdkState.getInstance().setLoginBean(loginBean);
        int loginType = loginBean.getLoginType();
        if (loginType == GlobalSDKPlatform.ILoginType.INHERIT_CODE) {
            AccountDbManager.getInstance().clearAllAsync();
        }

        // handleLoginSuccess inserts this login later, so the account read here is the one stored
        // before it. A non-zero id gets its server token deleted, while id 0 skips the delete. The
        // error and the complete callbacks both end in handleLoginSuccess, so the login finishes
        // even when the query fails.
        AccountDbManager.getInstance().getLatestAccount(new Observer<AccountInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AccountInfo account) {
                if (account.getId() != 0) {
                    deleteAccountToken(context.getApplicationContext(), account);
                }
            }

            @Override
            public void onError(Throwable e) {
                handleLoginSuccess(context, loginBean);
            }

            @Override
            public void onComplete() {
                handleLoginSuccess(context, loginBean);
            }
        });
    }

    /**
     * Reads the accounts stored for the configured app id. An empty list or a failed read opens
     * the plain login page; one or more accounts open the token-login page, but only when token
     * login is enabled.
     */
    public static void checkAccountsAndLogin(Context context, BaseFragment fragment) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        AccountDbManager.getInstance().getAccounts(appId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<AccountInfo> accounts) {
                if (accounts.isEmpty()) {
                    openLoginPage(context, fragment);
                } else {
                    openLoginOrToken(context, fragment);
                }
            }

            @Override
            public void onError(Throwable t) {
                openLoginPage(context, fragment);
            }

            // Navigation happens only in onNext or onError; completing adds nothing.
            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Like every page opener in this class, a non-null fragment switches in place, and without one
     * ActivityLogin is started hosting the page with the same bundle.
     */
    private static void openKidRegisterAgreement(Activity activity, BaseFragment fragment, Bundle bundle) {
        if (null != fragment) {
            fragment.switchFragment(FragmentAgreementRegisterKid.class, bundle, 1);
        } else {
            activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementRegisterKid.class, bundle));
        }
    }

    private static void openAgreementRegister(Activity activity, BaseFragment fragment, Bundle bundle) {
        if (null != fragment) {
            fragment.switchFragment(FragmentAgreementRegister.class, bundle, 1);
        } else {
            activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementRegister.class, bundle));
        }
    }

    private static void openLoginPage(Context context, BaseFragment fragment) {
        if (null != fragment) {
            fragment.switchFragment(FragmentLogin.class, null, 1);
        } else {
            context.startActivity(ActivityLogin.getIntent(context, FragmentLogin.class, null));
        }
    }

    private static void openLoginOrToken(Context context, BaseFragment fragment) {
        if (!SdkState.getInstance().isTokenLoginEnabled()) {
            openLoginPage(context, fragment);
        } else {
            if (null != fragment) {
                fragment.switchFragment(FragmentLoginToken.class, null, 1);
            } else {
                context.startActivity(ActivityLogin.getIntent(context, FragmentLoginToken.class, null));
            }
        }
    }

    /**
     * Three interceptors are attached: a visible-page hook that only logs and tracks, a close hook
     * that toasts untreated and returns to the login entry, and a redirect hook that returns to
     * the login entry when the page goes to the single guardian close URL from the bean.
     */
    private static void showGuardianWebView(Activity activity, BaseFragment fragment,LoginBean bean, View view) {
        List interceptors = new ArrayList<>();
        interceptors.add(new PageCommitVisibleInterceptor(url -> onCommitVisible(url)));
        interceptors.add(new CloseWebViewInterceptor(() -> onWebViewClosed(activity, fragment)));
        interceptors.add(new RedirectCloseInterceptor(
                Collections.singletonList(bean.getGuardianCloseUrl()),
                url -> onRedirectMatched(activity, fragment, url)
        ));
        WebViewProxyActivity.openUrl(activity, bean.getGuardianUrl(), true, interceptors);
    }

    public static void handleBindHint(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        // Phone and email logins with a password still to set show the set-password dialog, which
        // completes the login. Only the host activity of an in-page flow is closed.
        if ((loginType == GlobalSDKPlatform.ILoginType.PHONE || loginType == GlobalSDKPlatform.ILoginType.EMAIL) && bean.getNeedSetPassword() == 1) {
            AlertDialogUtil.showSetPasswordDialog(act, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishLoginSetup(act, bean);
                    if (null != frg && null != act) {
                        act.finish();
                    }
                }
            });
            return;
        }

        int bindType = SdkState.getInstance().getBindHintType();
        // The bind hint needs a guest login and an account older than the interval. For example,
        // with an interval of 100 and createTime 1000, it is due from time 1101. Type 2 always
        // shows it; type 1 shows it unless the preference was turned off, which defaults to shown.
        if (bean.getLoginType() == GlobalSDKPlatform.ILoginType.GUEST && (DateUtil.nowSeconds() - bean.getCreateTime()) > SdkState.getInstance().getBindHintInterval()
                && (bindType == 2 || (bindType == 1 && PreferenceUtil.getBoolean(act, "preference_param_show_bind_hint", true)))) {

            // This path never calls finishLoginSetup, so the bean is stored, the account row
            // updated and the in-progress flag cleared here before the bind-hint page takes over.
            SdkState.getInstance().setLoginBean(bean);
            AccountDbManager.getInstance().updateAccount(bean);
            SdkState.getInstance().setLoginInProgress(false);

            Bundle bundle = new Bundle();
            bundle.putParcelable("bind_hint_loginbean", bean);
            bundle.putInt("bind_hint_type", bindType);
            act.startActivity(ActivityLogin.getIntent(act, FragmentBindHint.class, bundle));

            // The hint page runs in a new ActivityLogin; the old host is closed only when the flow
            // ran inside a fragment.
            if (null != frg) {
                act.finish();
            }
        } else {
            // act is still passed on after finish(), which only asks the activity to close, so it
            // can serve as the Activity that finishLoginSetup and handleLoginSuccess cast it to.
            if (null != frg && null != act) {
                act.finish();
            }
            finishLoginSetup(act, bean);
        }
    }

    /**
     * Always starts a new ActivityLogin and, unlike handleAccountRecovery, leaves out the
     * "recovery_account_from_ui" flag.
     */
    public static void openAccountRecovery(Context context, LoginBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("recovery_account_login_data", bean);
        context.startActivity(ActivityLogin.getIntent(context, FragmentAccountRecovery.class, bundle));
    }

    /**
     * A clientDeleted value of exactly 1 opens the recovery page flagged as coming from the UI,
     * with 3 as the switch argument where the other pages in this class use 1. Any other value
     * goes on to the guardian-block step.
     */
    public static void handleAccountRecovery(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        if (bean.getClientDeleted() == 1) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("recovery_account_login_data", bean);
            bundle.putBoolean("recovery_account_from_ui", true);
            if (frg != null) {
                frg.switchFragment(FragmentAccountRecovery.class, bundle, 3);
            } else {
                act.startActivity(ActivityLogin.getIntent(act, FragmentAccountRecovery.class, bundle));
            }
        } else {
            handleGuardianBlock(act, frg, bean, loginType);
        }
    }

    /**
     * Non-empty platform migration content opens the migration page with type "4"; a missing map,
     * a missing item or empty content passes on to the user migration step.
     */
    public static void handlePlatformMigration(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        UserPrivacyMap userPrivacyMap = bean.getUserPrivacyMap();
        if (userPrivacyMap != null && userPrivacyMap.getPlatformMigration() != null && !TextUtils.isEmpty(userPrivacyMap.getPlatformMigration().getContent())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("migration_agreement_login_data", bean);
            bundle.putString("migration_agreement_type", "4");

            if (frg != null) {
                frg.switchFragment(FragmentAgreementMigration.class, bundle, 1);
            } else {
                act.startActivity(ActivityLogin.getIntent(act, FragmentAgreementMigration.class, bundle));
            }
        } else {
            handleUserMigration(act, frg, bean, loginType);
        }
    }

    /**
     * Only logs the URL and tracks that the guardian page became visible; the flow does not move
     * on here.
     */
    private static void onCommitVisible(String url) {
        LogUtil.logDebug("LoginCallbackPlatform commit visible: " + url);
        RecordManager.getInstance().trackGuardianPageVisible();
    }

    /**
     * Closing the guardian page without a redirect match counts as unfinished: it is tracked, the
     * untreated toast shows, and the login entry reopens.
     */
    private static void onWebViewClosed(Activity activity, BaseFragment fragment) {
        LogUtil.logDebug("LoginCallbackPlatform close webview");
        RecordManager.getInstance().trackGuardianWebViewClose();
        Context context = ContextUtil.createLocaleContext(activity, ContextUtil.getLocale(activity));
        ToastUtil.showShort(ResourceHelper.getString(context, "global_lib_guardian_untreated"));
        checkAccountsAndLogin(activity, fragment);
    }

    /**
     * A redirect to the close URL is tracked and returns to the login entry without the untreated
     * toast.
     */
    private static void onRedirectMatched(Activity activity, BaseFragment fragment, String url) {
        LogUtil.logDebug("LoginCallbackPlatform redirect matched, close webview: " + url);
        RecordManager.getInstance().trackGuardianRedirectClose();
        checkAccountsAndLogin(activity, fragment);
    }

    /**
     * Non-empty user migration content opens the migration page with type "3"; otherwise the chain
     * goes on to the profile update step.
     */
    public static void handleUserMigration(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        UserPrivacyMap userPrivacyMap = bean.getUserPrivacyMap();
        if (userPrivacyMap != null && userPrivacyMap.getUserMigration() != null && !TextUtils.isEmpty(userPrivacyMap.getUserMigration().getContent())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("migration_agreement_login_data", bean);
            bundle.putString("migration_agreement_type", "3");

            if (frg != null) {
                frg.switchFragment(FragmentAgreementMigration.class, bundle, 1);
            } else {
                act.startActivity(ActivityLogin.getIntent(act, FragmentAgreementMigration.class, bundle));
            }
        } else {
            handleUpdateInfo(act, frg, bean, loginType);
        }
    }

    /**
     * Reads the cached names of events already logged and passes them on. An empty list, a null
     * list and a failed read all become null, which fetchUnloggedEvents sends as "[]".
     */
    private static void loadLoggedEvents(final Context context, final String uid, final String token) {
        JsonFileManager.getInstance().getLoggedEvents(context, new FileCacheUtils.FileCacheCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> value) {
                LogUtil.logDebug("---LoginCallbackPlatform---loggedJson = " + value);
                if (value != null && !value.isEmpty()) {
                    fetchUnloggedEvents(context, uid, token, value);
                } else {
                    fetchUnloggedEvents(context, uid, token, null);
                }
            }

            @Override
            public void onFail(Throwable t) {
                LogUtil.logErrorWithThrowable("---LoginCallbackPlatform---", t);
                fetchUnloggedEvents(context, uid, token, null);
            }
        });
    }

    /**
     * The dialog's close button reports a cancelled login to the login listener, ending the chain.
     */
    private static void cancelLogin(View view) {
        SdkState.getInstance().getLoginListener().onLoginCancel();
    }

    /**
     * The already-logged names go to the server as JSON, or as "[]" when null. Each returned event
     * with a name is tracked and recorded, then the cache is rewritten with the old names plus the
     * replayed ones: cached ["a"] and server events "b" and an unnamed one save ["a", "b"]. With
     * no returned events nothing is saved, and errors are only logged.
     */
    private static void fetchUnloggedEvents(final Context context, String uid, String token, final List<String> loggedEvents) {
        AccountApi.eventLogGet(context, uid, token, loggedEvents == null ? "[]" : JsonUtils.toJson(loggedEvents), new GameObserver<EventLogGetBean>(context) {
            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning("---GameObserver---onError " + code + " : " + errorMsg);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(EventLogGetBean entity) {
                if (entity != null) {
                    LogUtil.logDebug("---GameObserver---onSuccess : " + entity);
                    List<EventLogGetBean.UnLoggedEvent> unLoggedEvents = entity.getEventsUnLogged();
                    if (unLoggedEvents != null && unLoggedEvents.size() > 0) {
                        List<String> hasLoggedEvents = new ArrayList<>();
                        if (loggedEvents != null && !loggedEvents.isEmpty()) {
                            hasLoggedEvents.addAll(loggedEvents);
                        }
                        for (EventLogGetBean.UnLoggedEvent unLoggedEvent : unLoggedEvents) {
                            // Null entries and entries with an empty name are neither tracked nor
                            // added to the saved list.
                            if (unLoggedEvent != null && !TextUtils.isEmpty(unLoggedEvent.getEventName())) {
                                RecordManager.getInstance().trackEvent(unLoggedEvent.getEventName(), unLoggedEvent.getEventValue());
                                RecordManager.getInstance().recordEvent(unLoggedEvent.getEventName(), unLoggedEvent.getEventValueForRecord());
                                hasLoggedEvents.add(unLoggedEvent.getEventName());
                            }
                        }
                        // The whole list is written back, so earlier names stay in it and are
                        // reported as logged on the next login.
                        saveLoggedEvents(context, hasLoggedEvents);
                    }
                }
            }
        });
    }

    private static void saveLoggedEvents(Context context, List<String> loggedEvents) {
        LogUtil.logDebug("---LoginCallbackPlatform---updateLoggedEvents loggedEvents " + loggedEvents);
        JsonFileManager.getInstance().saveLoggedEvents(context, loggedEvents);
    }

    /**
     * Deletes the previous account's server token; the result is only logged and nothing on the
     * login path waits for it or retries.
     */
    private static void deleteAccountToken(final Context context, AccountInfo accountInfo) {
        AccountApi.tokenDeleteNoLoading(context, accountInfo.getToken(), accountInfo.getUid(), new GameObserver<Object>(context) {
            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning("---LoginAssistPlatform---tokenDeleteNoLoading error: code:" + code + "errorMsg:" + errorMsg);
            }

            @Override
            protected void onSuccess(Object entity) {
                LogUtil.logDebug("---LoginAssistPlatform---tokenDeleteNoLoading onSuccess");
            }

            @Override
            protected String setTag() {
                return context.toString();
            }
        });
    }

    /**
     * Owner migration: autoAgree 1 reports a type "6" read to the server and moves on to platform
     * migration at once, without waiting for the reply. Otherwise non-empty content opens the
     * migration page with type "6". Empty content or no owner item goes on to platform migration.
     */
    public static void handleMigrationAgreement(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        UserPrivacyMap userPrivacyMap = bean.getUserPrivacyMap();
        if (userPrivacyMap != null && userPrivacyMap.getOwnerMigration() != null) {
            // The null check has to come first, because comparing the boxed value with 1 unboxes
            // it and would throw on null.
            if (userPrivacyMap.getOwnerMigration().getAutoAgree() != null && userPrivacyMap.getOwnerMigration().getAutoAgree() == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "6");
                AccountApi.userPrivacyRead(act, bean.getUid(), bean.getToken(), bean.getTicket(), map, new GameObserver<UserPrivacyResultBean>(act) {
                    @Override
                    protected void onSuccess(UserPrivacyResultBean entity) {
                        LogUtil.logDebug("---GameObserver---userPrivacyRead success : " + entity.toString());
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.logError("---GameObserver---userPrivacyRead error : " + code + " : " + errorMsg);
                    }

                    @Override
                    protected String setTag() {
                        return act.toString();
                    }
                });
                // Runs right after the request is sent, so the read result never changes where the
                // chain goes.
                handlePlatformMigration(act, frg, bean, loginType);
            } else if (!TextUtils.isEmpty(userPrivacyMap.getOwnerMigration().getContent())) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("migration_agreement_login_data", bean);
                bundle.putString("migration_agreement_type", "6");

                if (frg != null) {
                    frg.switchFragment(FragmentAgreementMigration.class, bundle, 1);
                } else {
                    act.startActivity(ActivityLogin.getIntent(act, FragmentAgreementMigration.class, bundle));
                }
            } else {
                handlePlatformMigration(act, frg, bean, loginType);
            }
        } else {
            handlePlatformMigration(act, frg, bean, loginType);
        }
    }
    /**
     * Owner migration (type "6") agreed: like the platform and user migration steps after their
     * agreement, the chain re-enters its own step with the bean the read returned.
     */
    public static void handleOwnerMigrationLogin(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        // Calls the owner step again with the bean it is given, so with autoAgree not 1 and
        // content still present, the owner migration page opens again.
        handleMigrationAgreement(act, frg, bean, loginType);
    }

    /**
     * A migration agreement cancelled on the SDK's own login screens goes back to the login
     * entry, as closing the other agreement pages does.
     */
    public static void handleMigrationCancel(Activity act, BaseFragment frg) {
        checkAccountsAndLogin(act, frg);
    }

    /**
     * An isNewCreate value of 1 tracks an account creation; new and existing accounts alike then
     * enter the chain at the recovery step.
     */
    public static void handleNewAccountLogin(Activity act, BaseFragment frg, LoginBean bean, int loginType) {
        if (bean.getIsNewCreate() == 1) {
            RecordManager.getInstance().trackAccountCreate();
        }
        handleAccountRecovery(act, frg, bean, loginType);
    }



    /**
     * Final step: saves the login and clears the in-progress flag, records register events only
     * for new accounts (isNewCreate 1) and login events on every call, consumes pending orders for
     * the uid, notifies the listener when one is set, then replays unlogged events.
     */
    private static void handleLoginSuccess(Context context, LoginBean bean) {
        AccountDbManager.getInstance().insertLogin(bean);
        SdkState.getInstance().setLoginInProgress(false);

        if (bean.getIsNewCreate() == 1) {
            RecordManager.getInstance().recordRegister(bean.getUid(), ConvertUtil.getRecordType(bean.getLoginType()));
            RecordManager.getInstance().trackRegister(bean.getUid());
            RecordManager.getInstance().recordRegisterComplete(bean.getUid(), ConvertUtil.getRecordType(bean.getLoginType()));
        }

        RecordManager.getInstance().recordLogin(bean.getUid(), ConvertUtil.getRecordType(bean.getLoginType()));
        RecordManager.getInstance().trackLogin(bean.getUid());

        // The cast requires the context to be an Activity; finishLoginSetup passes through the
        // context it was given.
        PayAssistPlatform.consumeOrder((Activity) context, bean.getUid());

        if (null != SdkState.getInstance().getLoginListener()) {
            SdkState.getInstance().getLoginListener().onLoginSuccess(bean.getUid(), bean.getToken(), SdkState.getInstance().getLoginExtra());
        }

        // The application context is passed so the event cache read and the event request do not
        // keep the activity.
        loadLoggedEvents(context.getApplicationContext(), bean.getUid(), bean.getToken());
    }

    /**
     * Same outcome as closing the guardian page from showGuardianWebView, without the close
     * tracking: untreated toast, then the login entry.
     */
    private static void finishGuardianUntreated(Activity activity, BaseFragment fragment) {
        Context context = ContextUtil.createLocaleContext(activity, ContextUtil.getLocale(activity));
        ToastUtil.showShort(ResourceHelper.getString(context, "global_lib_guardian_untreated"));
        checkAccountsAndLogin(activity, fragment);
    }

    /**
     * Tracks the appeal, then sends it with the bean's uid, token and ticket; the activity serves
     * as the observer's context and as the activity that opens the appeal page and restarts the
     * login.
     */
    private static void submitKidAppeal(Activity activity,LoginBean bean,BaseFragment fragment, View view) {
        RecordManager.getInstance().trackKidAppeal();
        AccountApi.kidAgeAppeal(
                activity,
                bean.getUid(),
                bean.getToken(),
                bean.getTicket(),
                new KidAppealObserver(activity, activity, fragment)
        );
    }

    /**
     * Verification opens the guardian web view and the close button cancels the login. The appeal
     * button is added unless the appeal status parses to FAIL, so for FAIL only verification and
     * close remain.
     */
    private static void showGuardianPendingDialog(Activity act, BaseFragment frg, LoginBean bean, String appealStatus) {
        GlobalAlertDialog.Builder builder = new GlobalAlertDialog.Builder(act)
                .setTitle(bean.getGuardianPendingTitle())
                .setMessage(bean.getGuardianPendingContent())
                .setNegativeButton( ResourceHelper.getString(ContextUtil.createLocaleContext(act, ContextUtil.getLocale(act)), "global_lib_kid_guardian_verification"), v -> showGuardianWebView(act,frg,bean,v))
                .setCloseButton(0, LoginCallbackPlatform::cancelLogin);

        AgeAgreement.KidGuardianInfo.AppealStatus appealStatusEnum = AgeAgreement.KidGuardianInfo.AppealStatus.fromString(appealStatus);
        if (appealStatusEnum != AgeAgreement.KidGuardianInfo.AppealStatus.FAIL) {
            builder.setPositiveButton(ResourceHelper.getString(ContextUtil.createLocaleContext(act, ContextUtil.getLocale(act)), "global_lib_kid_appeal"), v -> submitKidAppeal(act, bean, frg, v));
        }

        builder.build().show();
    }
}
