package com.wellevia.global.core.manager;

import androidx.annotation.NonNull;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.bean.DialogManager;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PrivacyContentBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkEvent;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

/**
 * Process-wide holder of login, privacy, payment and callback state, reached through
 * getInstance(). Only creation of the instance is synchronized; every field is read and written
 * without a lock.
 */
public class SessionStateManager {

    private SessionStateManager() {
    }

    private static volatile SessionStateManager instance;

    private boolean loginInProgress = false;

    private UserInfo userInfo;

    private RoleInfo roleInfo;

    private GameInfo gameInfo;

    private boolean forceGuest = false;

    /**
     * Kept in seconds and read as milliseconds through getTimeoutMillis. The default of 5 gives
     * 5000 ms.
     */
    private int timeoutSeconds = 5;

    private IGlobalSdkAPICallback.ILoginCallback loginCallback;

    private boolean logoutReady;

    private boolean guestBound = false;

    /**
     * Defaults to 259200 seconds (three days). It changes only through setGuestBindPromptDays.
     */
    private int guestBindPromptSeconds = 24 * 60 * 60 * 3;

    private int sessionType;

    private boolean permissionGranted = false;

    private boolean gdprAccepted;

    private boolean needVerify;

    private String token;

    private IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback;

    private String displayName = "";

    private String bindTip = "";

    private String thirdLoginType;

    private String verifyPhone;

    private String loginUrl;

    private ThirdInfo thirdInfo;

    private List<Integer> loginTypes;

    private List<String> thirdPartyIds;

    private ActivityMigrationCodeLogin.MCodeLoginListener migrationCodeListener;

    private FragmentGetConfigError.ReTryCallback retryCallback;

    private GetConfigBean getConfigBean;

    private DeepLinkEvent deepLinkManager;

    private String nickname;

    private PrivacyContentBean privacyContent;

    private List<PrivacyContentBean> privacyContentList;

    private DialogManager dialogManager;

    private PrivacyStateBean privacyState;

    private String authCode;

    private String serverRegion;

    private String userId;

    private String accountName;

    private String regionCode;

    private String channelName;

    private String accountSession;

    private int authType;

    private FragmentGdprConsent.GdprCallback gdprCallback;

    private NativeLoginResultListener nativeLoginListener;

    private IGlobalSdkAPICallback.IBindClose bindCloseCallback;

    private FragmentPhoneVerifyCode.PhoneResultListener phoneResultListener;

    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;

    private IGlobalSdkAPICallback.IPayCallback payCallback;

    private IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback;

    private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;

    private VerifyCodeManager verifyCodeManager;

    private int errorCode = 0;

    private String deviceToken;

    private String pendingOrderId;

    private boolean realNameRequired = false;

    private String deviceId;

    private List<Integer> thirdLoginTypes;

    /**
     * Created on first call and reused after that. Creation is not synchronized, so first calls
     * from two threads at once can each build one.
     */
    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    private String verifyToken;

    private String registerToken;

    private List<Integer> allowedLoginTypes;

    /**
     * Same lazy pattern as getDialogManager: one VerifyCodeManager is built on first use and
     * reused until the instance is released.
     */
    public VerifyCodeManager getVerifyCodeManager() {
        if (verifyCodeManager == null) {
            verifyCodeManager = new VerifyCodeManager();
        }
        return verifyCodeManager;
    }

    private AIHelpConfigBean aiHelpConfig;

    private boolean autoLogin;

    private boolean fastLogin = false;

    private boolean privacyPopupShown = false;

    public IGlobalSdkAPICallback.IGetActivityDetailCallback getActivityDetailCallback() {
        return activityDetailCallback;
    }

    private boolean shouldRetry = false;

    public String getAccountSession() {
        return this.accountSession;
    }

    /**
     * Never returns null: a blank GameInfo is created on first access. Callers may fill it in
     * directly.
     */
    @NonNull
    public GameInfo getGameInfo() {
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }
        return gameInfo;
    }

    public RoleInfo getRoleInfo() {
        return this.roleInfo;
    }

    public FragmentGdprConsent.GdprCallback getGdprCallback() {
        return this.gdprCallback;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public int getAuthType() {
        return this.authType;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public DeepLinkEvent getDeepLinkManager() {
        return deepLinkManager;
    }

    public String getToken() {
        return this.token;
    }

    public int getSessionType() {
        return this.sessionType;
    }

    public AIHelpConfigBean getAIHelpConfig() {
        return aiHelpConfig;
    }

    public List<Integer> getAllowedLoginTypes() {
        return allowedLoginTypes;
    }

    public String getPendingOrderId() {
        return pendingOrderId;
    }

    public int getGuestBindPromptSeconds() {
        return guestBindPromptSeconds;
    }

    /**
     * Builds a LoginBean from a UserInfo. Third-party users, age and the new-create flag are not
     * copied, so this carries fewer fields than setLoginBean reads.
     */
    public LoginBean toLoginBean(UserInfo userInfoBean) {
        LoginBean loginBean = new LoginBean();
        loginBean.setUid(userInfoBean.getUid());
        loginBean.setToken(userInfoBean.getToken());
        loginBean.setUsername(userInfoBean.getName());
        loginBean.setAvatar(userInfoBean.getAvatar());
        // The type string must be a decimal integer. A null or non-numeric type makes
        // Integer.parseInt throw NumberFormatException before anything is returned.
        loginBean.setLoginType(Integer.parseInt(userInfoBean.getType()));
        loginBean.setInheritCode(userInfoBean.getInheritCode());
        // Only type 7 carries the password-exists flag, country code and phone number. For other
        // types these stay at the LoginBean defaults.
        if (Integer.parseInt(userInfoBean.getType()) == 7) {
            loginBean.setPasswordExist(userInfoBean.getPasswordExist());
            loginBean.setCountryCode(userInfoBean.getCountryCode());
            loginBean.setPhoneNumber(userInfoBean.getPhoneNumber());
        }
        return loginBean;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccountSession(String accountSession) {
        this.accountSession = accountSession;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public void setFastLogin(boolean fastLogin) {
        this.fastLogin = fastLogin;
    }

    public void setGuestBound(boolean guestBound) {
        this.guestBound = guestBound;
    }

    /**
     * Days are turned into seconds. For example, 3 days gives 24*60*60*3 = 259200 seconds, the
     * same as the field's default.
     */
    public void setGuestBindPromptDays(int days) {
        // Zero or negative days are logged and ignored, so the previous value stays. Values above
        // 24855 days pass this check but exceed the int range when multiplied, and the result
        // wraps.
        if (days > 0) {
            this.guestBindPromptSeconds = 24 * 60 * 60 * days;
        } else {
            LogUtil.logDebug("---CrsObLog---guestBindPromptDays error=" + days);
        }
    }

    public void setPrivacyPopupShown(boolean privacyPopupShown) {
        this.privacyPopupShown = privacyPopupShown;
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public void setBindCloseCallback(IGlobalSdkAPICallback.IBindClose bindCloseCallback) {
        this.bindCloseCallback = bindCloseCallback;
    }

    /**
     * The caller's list is stored by reference. Later changes the caller makes to that list show
     * up through getThirdPartyIds.
     */
    public void setThirdPartyIds(List<String> thirdPartyIds) {
        this.thirdPartyIds = thirdPartyIds;
    }

    /**
     * Stored by reference, like the other list setters. The getter returns the same list object.
     */
    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public void setPrivacyContentList(List<PrivacyContentBean> privacyContentList) {
        this.privacyContentList = privacyContentList;
    }

    public void setThirdLoginTypes(List<Integer> thirdLoginTypes) {
        this.thirdLoginTypes = thirdLoginTypes;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setActivityDetailCallback(IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback) {
        this.activityDetailCallback = activityDetailCallback;
    }

    /**
     * A plain flag with no lock. Checking it and then setting it are two separate steps.
     */
    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    /**
     * A plain flag: nothing in this class sets or clears it except this setter.
     */
    public void setLogoutReady(boolean logoutReady) {
        this.logoutReady = logoutReady;
    }

    public void setGdprAccepted(boolean gdprAccepted) {
        this.gdprAccepted = gdprAccepted;
    }

    /**
     * Holds one login callback at a time. A later call replaces the earlier one, and null clears
     * it.
     */
    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void setPayCallback(IGlobalSdkAPICallback.IPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setQrScanCallback(IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback) {
        this.qrScanCallback = qrScanCallback;
    }

    public void setAIHelpConfig(AIHelpConfigBean aiHelpConfig){
        this.aiHelpConfig = aiHelpConfig;
    }

    public void setGetConfigBean(GetConfigBean getConfigBean) {
        this.getConfigBean = getConfigBean;
    }

    /**
     * Replaces userInfo with a new object on each call rather than updating the old one. Code
     * holding the previous UserInfo will not see later changes.
     */
    public void setLoginBean(LoginBean loginBean) {

        UserInfo userInfoBean = new UserInfo();
        userInfoBean.setUid(loginBean.getUid());
        userInfoBean.setToken(loginBean.getToken());
        userInfoBean.setName(loginBean.getUsername());
        userInfoBean.setAvatar(loginBean.getAvatar());
        // The int login type is stored as its decimal string so toLoginBean can parse it back. For
        // example, 7 becomes "7".
        userInfoBean.setType(String.valueOf(loginBean.getLoginType()));
        userInfoBean.setInheritCode(loginBean.getInheritCode());
        userInfoBean.setThirdUsers(ConvertUtil.convertThirdUsers(loginBean.getThirdUsers()));
        // Same type-7 rule as in toLoginBean: the phone fields are copied only for that type.
        if (loginBean.getLoginType() == 7) {
            userInfoBean.setPasswordExist(loginBean.getPasswordExist());
            userInfoBean.setCountryCode(loginBean.getCountryCode());
            userInfoBean.setPhoneNumber(loginBean.getPhoneNumber());
        }
        userInfoBean.setAge(loginBean.getAge());
        // Only the value 1 maps to true; 0 or any other value maps to false.
        userInfoBean.setNewCreate(loginBean.getIsNewCreate() == 1);
        this.userInfo = userInfoBean;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPrivacyContent(PrivacyContentBean privacyContent) {
        this.privacyContent = privacyContent;
    }

    public void setPrivacyState(PrivacyStateBean privacyState) {
        this.privacyState = privacyState;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public void setDeepLinkManager(DeepLinkEvent deepLinkManager) {
        this.deepLinkManager = deepLinkManager;
    }

    public void setMigrationCodeListener(ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        this.migrationCodeListener = listener;
    }

    public void setGdprCallback(FragmentGdprConsent.GdprCallback callback) {
        this.gdprCallback = callback;
    }

    public void setRetryCallback(FragmentGetConfigError.ReTryCallback callback) {
        this.retryCallback = callback;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setBindTip(String bindTip) {
        this.bindTip = bindTip;
    }

    public void setLegalTermsCallback(FragmentLegalTerms.LegalTermsCallback callback) {
        this.legalTermsCallback = callback;
    }

    public void setThirdLoginType(String thirdLoginType) {
        this.thirdLoginType = thirdLoginType;
    }

    public void setVerifyPhone(String verifyPhone) {
        this.verifyPhone = verifyPhone;
    }

    public void setPhoneResultListener(FragmentPhoneVerifyCode.PhoneResultListener listener) {
        this.phoneResultListener = listener;
    }

    public void setNativeLoginListener(NativeLoginResultListener listener) {
        this.nativeLoginListener = listener;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setServerRegion(String serverRegion) {
        this.serverRegion = serverRegion;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setRegisterToken(String registerToken) {
        this.registerToken = registerToken;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Does nothing when no UserInfo exists, for example before setLoginBean or after
     * clearUserInfo. The code is not kept for a later login.
     */
    public void setUserInheritCode(String inheritCode) {
        if (this.userInfo != null) {
            this.userInfo.setInheritCode(inheritCode);
        }
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setPendingOrderId(String orderId) {
        this.pendingOrderId = orderId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAllowedLoginTypes(List<Integer> allowedLoginTypes) {
        this.allowedLoginTypes = allowedLoginTypes;
    }

    public void setForceGuest(boolean forceGuest) {
        this.forceGuest = forceGuest;
    }

    /**
     * Stored as given. Zero or negative values are not rejected here.
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }


    /**
     * Double-checked lazy creation. The volatile on instance keeps another thread from seeing a
     * reference to an object that is not fully built.
     */
    public static SessionStateManager getInstance() {
        // This first check lets calls after creation skip the lock.
        if (instance == null) {
            synchronized (SessionStateManager.class) {
                // This second check stops two threads that both passed the first check from
                // building two instances.
                if (instance == null) {
                    instance = new SessionStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only userInfo is cleared. The token, userId, accountSession, role info and all callbacks
     * keep their values.
     */
    public void clearUserInfo() {
        userInfo = null;
        LogUtil.logDebug("---CrsObLog---cleanForLogout call");
    }

    public String getDisplayName() {
        return displayName;
    }

    public NativeLoginResultListener getNativeLoginListener() {
        return nativeLoginListener;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public String getBindTip() {
        return bindTip;
    }

    public ActivityMigrationCodeLogin.MCodeLoginListener getMigrationCodeListener() {
        return migrationCodeListener;
    }

    public String getThirdLoginType() {
        return thirdLoginType;
    }

    public int getTimeoutMillis() {
        // Seconds times 1000 in int arithmetic. For example, 5 gives 5000. Values above 2147483
        // seconds exceed the int range and wrap.
        return this.timeoutSeconds * 1000;
    }

    public String getVerifyPhone() {
        return verifyPhone;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public IGlobalSdkAPICallback.IPayCallback getPayCallback() {
        return payCallback;
    }

    public FragmentPhoneVerifyCode.PhoneResultListener getPhoneResultListener() {
        return phoneResultListener;
    }

    public String getNickname() {
        return nickname;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public List<PrivacyContentBean> getPrivacyContentList() {
        return privacyContentList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PrivacyStateBean getPrivacyState() {
        return privacyState;
    }

    public String getServerRegion() {
        return serverRegion;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public List<Integer> getThirdLoginTypes() {
        return thirdLoginTypes;
    }

    public IGlobalSdkAPICallback.IBindClose getBindCloseCallback() {
        return bindCloseCallback;
    }

    public FragmentGetConfigError.ReTryCallback getRetryCallback() {
        return retryCallback;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getRegisterToken() {
        return registerToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isForceGuest() {
        return forceGuest;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public boolean isLogoutReady() {
        return logoutReady;
    }

    public boolean isGdprAccepted() {
        return gdprAccepted;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public boolean isFastLogin() {
        return fastLogin;
    }

    public boolean isGuestBound() {
        return guestBound;
    }

    public boolean isPrivacyPopupShown() {
        return privacyPopupShown;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return loginCallback;
    }

    public IGlobalSdkAPICallback.IQrScanResultCallback getQrScanCallback() {
        return qrScanCallback;
    }

    public FragmentLegalTerms.LegalTermsCallback getLegalTermsCallback() {
        return legalTermsCallback;
    }

    public GetConfigBean getGetConfigBean() {
        return getConfigBean;
    }

    public List<String> getThirdPartyIds() {
        return thirdPartyIds;
    }

    /**
     * 清除单例
     */
    public void releaseInstance() {
        // Only the static reference is dropped. Callers still holding the old object keep its
        // state. The next getInstance() builds a new one with every field back to its default,
        // including the callbacks.
        instance = null;
        LogUtil.logDebug("---CrsObLog---releaseMemoryCache call");
    }

}
