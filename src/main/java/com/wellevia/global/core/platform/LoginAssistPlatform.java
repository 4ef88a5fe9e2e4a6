/*
 * Decides how an SDK login starts, based on the accounts cached on the device. The accounts stored
 * for the configured app id are checked with the server, and expired ones are deleted from the
 * database. Then the code logs in silently with the first valid token, opens the token login page,
 * runs guest login, or opens the login screen. A second path serves the game: it returns the
 * cached accounts as DeviceToken objects, and fetches them from the server by device id when the
 * database holds none. Screens open through ActivityLogin with a fragment class, and
 * SessionStateManager supplies the shared flags and callbacks read along the way.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.PrivacyStateObserver;
import com.wellevia.global.core.net.observer.TokenLoginObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.ui.FragmentTokenErrorUI;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static and the class keeps no fields, so any state shared between steps lives in
 * SessionStateManager and the account database.
 */
public class LoginAssistPlatform {

    /**
     * Entry used when no cached account exists; loginAuto then picks guest login or the login
     * screen from the session flag.
     */
    static void login(Context mContext) {
        loginAuto(mContext);
    }

    /**
     * Also passed as the failure handler to TokenLoginObserver, so a failed silent token login
     * ends on the token login page.
     */
    static void startTokenLogin(Context mContext) {
        openTokenLoginPage(mContext);
    }

    /**
     * 展示登录异常页面, 引导重新登录
     */
    private static void showTokenError(Context mContext, int loginType) {
        // The login type is passed in the bundle under the "login_type" key, for the error
        // fragment to read.
        Bundle bundle = new Bundle();
        bundle.putInt("login_type", loginType);
        mContext.startActivity(ActivityLogin.getIntent(mContext, FragmentTokenErrorUI.class, bundle));
    }

    /**
     * 获取游戏本地缓存的所有账户信息(游戏接口)
     */
    public static void getDeviceTokens(Context context, IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        // Accounts are read for the current app id only, so accounts saved under another app id
        // are not returned to the game.
        String appId = GlobalConfigManager.getInstance().getAppId();
        // Only onNext and onError act here. A list from the database goes on to handleGameDbInfo,
        // which reports to the game's callback.
        AccountDbManager.getInstance().getAccounts(appId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfoS) {
                LogUtil.logDebug("数据库数据：" + accountInfoS.toString());
                LoginAssistPlatform.handleGameDbInfo(accountInfoS, callback, context);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logDebug("---LoginAssistPlatform---getDeviceTokens:" + e.getMessage());
                // A database error is the only path that reports onGetFail; later server errors
                // still report success, with an empty list.
                callback.onGetFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * login by token
     */
    private static void tokenLogin(Context context, String token, String uid, int loginType) {
        // The login with the saved token, no screen open: TokenLoginObserver opens the game's
        // token-error screen on 20001 and hands other failures to the token login page. A success
        // goes through the SDK login's guardian, age and migration steps before it completes.
        AccountApi.tokenLogin(context, token, uid, String.valueOf(loginType),
                new TokenLoginObserver(context, loginType, (errorCode, errorMessage) -> startTokenLogin(context)) {
                    @Override
                    protected void onSuccess(LoginBean loginData) {
                        // The cast needs the context passed to the observer to be an Activity.
                        LoginNavigator.handleGuardian((Activity) mContext, null, loginData, loginType);
                        // The record is completed with source "token", which tells it apart from
                        // guest login's "user".
                        RecordManager.getInstance().completeLoginRecord(ConvertUtil.getRecordLoginType(loginType), loginData.getUid(), "token");
                    }
                }, false);
    }

    public static void fetchLegalTerms(Context mContext, FragmentLegalTerms.LegalTermsCallback callback) {
        // The callback is stored in SessionStateManager before the request goes out, so it is
        // already in place when the response is handled.
        SessionStateManager.getInstance().setLegalTermsCallback(callback);
        AccountApi.requestPrivacyState(mContext, new PrivacyStateObserver(mContext));
    }

    private static void checkTokenList(Context context, List<AccountInfo> accountList) {
        // All cached accounts are checked in one request, as a token-info list built from the
        // database rows.
        AccountApi.checkTokenList(context, ConvertUtil.toTokenInfoList(accountList), new GameObserver<TokenResults>(context) {
            @Override
            protected void onSuccess(TokenResults tokenResults) {
                // A null or empty result sends the user to the token login page, not the plain
                // login screen.
                if (tokenResults != null && tokenResults.getUserTokenList() != null && !tokenResults.getUserTokenList().isEmpty()) {
                    List<TokenResults.TokenStatus> validList = tokenResults.getUserTokenList();
                    List<TokenResults.TokenStatus> finalList = new ArrayList<>();
                    for (TokenResults.TokenStatus result : validList) {
                        // Expired tokens are deleted from the database by user id as the loop
                        // runs, so the next read of the database no longer returns them.
                        if (!result.isExpire()) {
                            finalList.add(result);
                        } else {
                            LogUtil.logDebug("token expire delete it:" + result.getUserId());
                            AccountDbManager.getInstance().removeAccountByUid(result.getUserId());
                        }
                    }
                    // If every token has expired, for example two cached accounts that are both
                    // marked expired, finalList is empty and the login screen opens.
                    if (finalList.isEmpty()) {
                        startLoginActivity(context);
                    } else {
                        // The flag chooses between letting the user pick on the token login page
                        // and logging in silently with a token.
                        if (SessionStateManager.getInstance().isShowTokenLoginPage()) {
                            startTokenLogin(context);
                        } else {
                            // The silent login uses the first valid entry in the order the server
                            // returned, together with its login type.
                            TokenResults.TokenStatus tokenStatus = finalList.get(0);
                            tokenLogin(context, tokenStatus.getToken(), tokenStatus.getUserId(), tokenStatus.getLoginType());
                        }
                    }
                } else {
                    startTokenLogin(context);
                    LogUtil.logWarning("should not happen checkTokenList data is empty");
                }
            }

            @Override
            protected void onError(int returnCode, String returnMessage) {
                LogUtil.logError("checkTokenList error code=" + returnCode + " errorMsg=" + returnMessage);
                // On a request error nothing is deleted, and the silent path uses the first cached
                // account as read from the database, unchecked, with its stored type.
                if (SessionStateManager.getInstance().isShowTokenLoginPage()) {
                    startTokenLogin(context);
                } else {
                    tokenLogin(context, accountList.get(0).getToken(),
                            accountList.get(0).getUid(), accountList.get(0).getType());
                }
            }

            @Override
            protected String setTag() {
                // The request is tagged with the context's string form, which links it to this
                // context.
                return context.toString();
            }
        });
    }

    /**
     * The tokens list is shared by every callback below, and each branch calls onGetSuccess
     * exactly once, on both success and error.
     */
    private static void handleGameDbInfo(List<AccountInfo> accountList, IGlobalSdkAPICallback.IGetDeviceTokenCallback callback, Context context) {
        List<DeviceToken> tokens = new ArrayList<>();
        if (accountList == null || accountList.size() <= 0) {
            // With no cached accounts, tokens bound to this device id are fetched from the server
            // instead.
            AccountApi.getDeviceTokenList(context, GlobalDeviceUtils.getDeviceId(context), new GameObserver<TokenList>(context) {
                @Override
                protected String setTag() {
                    return context.toString();
                }

                @Override
                protected void onError(int returnCode, String returnMessage) {
                    LogUtil.logError("---GameObserver---gameHandleDbInfo code = " + returnCode + " errorMsg = " + returnMessage);
                    // A server error still reports success, with the list left empty.
                    callback.onGetSuccess(tokens);
                }

                @Override
                protected void onSuccess(TokenList tokenList) {
                    if (tokenList != null && tokenList.getTokens() != null) {
                        // The tokens are imported into the database before they are converted, so
                        // the next call finds cached accounts and takes the check branch.
                        AccountDbManager.getInstance().importTokens(tokenList);
                        for (TokenList.Token token : tokenList.getTokens()) {
                            DeviceToken deviceToken = token.toDeviceToken();
                            tokens.add(deviceToken);
                        }
                    }
                    callback.onGetSuccess(tokens);
                }
            });
        } else {
            // With cached accounts, their tokens are checked with the server before any of them is
            // returned to the game.
            AccountApi.checkTokenList(context, ConvertUtil.toTokenInfoList(accountList), new GameObserver<TokenResults>(context) {
                @Override
                protected void onError(int returnCode, String returnMessage) {
                    LogUtil.logError("game checkTokenList error code=" + returnCode + " errorMsg=" + returnMessage);
                    // On a check error tokens is still empty, so none of the cached accounts reach
                    // the game, even though the database still holds them.
                    callback.onGetSuccess(tokens);
                }

                @Override
                protected void onSuccess(TokenResults tokenResults) {
                    if (tokenResults != null && tokenResults.getUserTokenList() != null && !tokenResults.getUserTokenList().isEmpty()) {
                        List<TokenResults.TokenStatus> checkFinal = tokenResults.getUserTokenList();
                        // Expired entries are removed from both the database and the in-memory
                        // accountList, so the loop below builds only the rest. For example, three
                        // cached accounts with one expired give two DeviceTokens. An account that
                        // the server did not mention stays in the list.
                        for (TokenResults.TokenStatus status : checkFinal) {
                            if (status.isExpire()) {
                                LogUtil.logDebug("---GameObserver---game token expire delete it:" + status.getUserId());
                                AccountDbManager.getInstance().removeAccountByUid(status.getUserId());
                                removeAccount(accountList,status.getUserId());
                            }
                        }
                        for (AccountInfo accountInfo : accountList) {
                            DeviceToken deviceToken = new DeviceToken();
                            deviceToken.setUid(accountInfo.getUid());
                            deviceToken.setToken(accountInfo.getToken());
                            deviceToken.setLastLoginTime(accountInfo.getLastLoginTime());
                            deviceToken.setLoginCount(accountInfo.getLoginCount());
                            // A null name or avatar becomes an empty string, so the game never
                            // receives null for either field.
                            deviceToken.setUsername(accountInfo.getName()==null?"":accountInfo.getName());
                            deviceToken.setAvatar(accountInfo.getAvatar()==null?"":accountInfo.getAvatar());
                            // A guest maps to "ge" with an empty thirdType. Any other type maps to
                            // "third" with its third-party name.
                            if(accountInfo.getType() == GlobalSDKPlatform.ILoginType.GUEST){
                                deviceToken.setType("ge");
                                deviceToken.setThirdType("");
                            }else{
                                deviceToken.setType("third");
                                deviceToken.setThirdType(ConvertUtil.getThirdTypeName(accountInfo.getType()));
                            }
                            tokens.add(deviceToken);
                        }
                    } else {
                        // An empty result leaves tokens empty, but the callback below still
                        // reports success.
                        LogUtil.logWarning("---GameObserver---game should not happen checkTokenList data is empty");
                    }
                    callback.onGetSuccess(tokens);
                }

                @Override
                protected String setTag() {
                    return context.toString();
                }
            });
        }
    }

    /**
     * Removes every entry whose uid matches, not just the first. It goes through the Iterator, so
     * the list can be changed while it is walked.
     */
    private static void removeAccount(List<AccountInfo> accountInfos, String uid){
        Iterator<AccountInfo> iterator = accountInfos.iterator();
        while(iterator.hasNext()){
            AccountInfo accountInfo = iterator.next();
            if(accountInfo.getUid().equals(uid)){
                iterator.remove();
            }
        }
    }

    /**
     * 游客登录
     */
    private static void guestLogin(Context context) {
        // The context is cast to Activity, so this path needs an Activity context.
        RecaptchaManager.verifyGuest((Activity) context,false, new UIObserver<LoginBean>(context) {
            @Override
            protected void onSuccess(LoginBean loginData) {
                // A successful guest login is recorded as "Guest" with source "user", and
                // handleGuardian gets login type 0 with no extra argument.
                RecordManager.getInstance().completeLoginRecord("Guest", loginData.getUid(), "user");
                LoginNavigator.handleGuardian((Activity) mContext, null, loginData, 0);
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                LogUtil.logError("---UIObserver---   guestLogin fail: code:" + errorCode + "  errorMsg:" + errorMessage);
                // A failure cancels the login record with a "code:message" reason and falls back
                // to the login screen.
                RecordManager.getInstance().cancelLoginRecord("Guest", "user", errorCode + ":" + errorMessage);
                startLoginActivity(context);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }
        });
    }

    /**
     * 根据配置选择游客登录或打开登录界面
     */
    private static void loginAuto(Context mContext) {
        // The auto-guest flag is read from SessionStateManager at call time, so whatever value it
        // holds then decides the path.
        boolean isAutoGuestLogin = SessionStateManager.getInstance().isAutoGuestLogin();
        if (isAutoGuestLogin) {
            guestLogin(mContext);
        } else {
            startLoginActivity(mContext);
        }
    }

    /**
     * 从游戏界面->sdk登录界面:
     * 1.没有本地DB数据
     * ==>
     * 1.1 走自动登录流程
     * 2.有本地数据
     * ==>
     * 2.1 构造通信参数,去校验并删除过期数据
     * 2.2 获取结果
     * 2.3 获取最终的有效数据，如果为空则进入登录界面,如果不为空则拉起Token登录
     */
    public static void loginBySdkView(Context context) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        AccountDbManager.getInstance().getAccounts(appId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfoS) {
                LogUtil.logDebug("DB Info：" + accountInfoS.toString());
                // With no cached accounts the automatic flow runs. Otherwise the tokens are
                // checked first, and expired ones are pruned.
                if (accountInfoS.isEmpty()) {
                    login(context);
                } else {
                    checkTokenList(context, accountInfoS);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError("loginBySdkViewInternal:" + e.getMessage());
                // A database error is reported as code 201 with "db_error" and the stored login
                // extra. If no login callback is registered, the error is only logged.
                if (SessionStateManager.getInstance().getLoginCallback() != null) {
                    SessionStateManager.getInstance().getLoginCallback().onLoginFail(201, "db_error", SessionStateManager.getInstance().getLoginExtra());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void startLoginActivity(Context mContext) {
        // The login screen opens with a null bundle, so FragmentLogin gets no arguments from this
        // path.
        mContext.startActivity(ActivityLogin.getIntent(mContext, FragmentLogin.class, null));
    }

    private static void openTokenLoginPage(Context mContext) {
        // The token login page also gets no bundle; the account to use is not passed to it from
        // here.
        mContext.startActivity(ActivityLogin.getIntent(mContext, FragmentLoginToken.class, null));
    }
}
