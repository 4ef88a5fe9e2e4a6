/*
 * Holds process-wide SDK session state in one lazily created singleton. It keeps the logged-in
 * user, role and game info, values taken from the fetched config, feature flags, and the callbacks
 * and listeners that screens and API calls register here and later read back. Other code fills it
 * through setters and reads it through getters. setLoginBean turns a LoginBean into the stored
 * UserInfo, and toLoginBean converts a UserInfo back. A few getters build their helper object on
 * first use. Fields are plain and unsynchronized; getInstance is the only place that takes a lock.
 */
package com.wellevia.global.core.manager;

import androidx.annotation.NonNull;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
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

public class SessionStateManager {

    private SessionStateManager() {
    }

    /**
     * Marked volatile so the double-checked locking in getInstance works: a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile SessionStateManager instance;

    /**
     * Changed only by setLoginInProgress; nothing in this class clears it on its own, so whoever
     * sets it true must also reset it.
     */
    private boolean loginInProgress = false;

    /**
     * The current user. It is null until setLoginBean runs and again after clearUserInfo, so
     * readers of getUserInfo must handle null.
     */
    private UserInfo userInfo;

    private RoleInfo roleInfo;

    /**
     * Built on demand by getGameInfo, which is why that getter can promise a non-null result.
     */
    private GameInfo gameInfo;

    /**
     * Read through IsForceGuest, whose name starts with a capital I, not through an isForceGuest
     * getter.
     */
    private boolean forceGuest = false;

    /**
     * Kept in seconds but exposed only as milliseconds through getTimeoutMillis; the default of 5
     * gives 5000.
     */
    private int timeoutSeconds = 5;

    /**
     * Stored so other code can fetch it with getLoginCallback; this class never invokes it, and
     * the same holds for every callback and listener field below.
     */
    private IGlobalSdkAPICallback.ILoginCallback loginCallback;

    private boolean quickLoginEnabled;

    private boolean loginType22Supported = false;

    /**
     * The default is three days in seconds: 24 * 60 * 60 * 3 = 259200. setGuestBindPromptDays
     * replaces it only for a positive day count.
     */
    private int guestBindPromptSeconds = 24 * 60 * 60 * 3;

    /**
     * Left at the int default of 0 until setGuestBindPromptType is called.
     */
    private int guestBindPromptType;

    private boolean permissionGranted = false;

    private boolean shareCodeEnabled;

    private boolean twpEnabled;

    private String helpUrl;

    private IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback;

    /**
     * Written by setDisplayName and read by getDisplayName and getLoginExtra. It starts as an
     * empty string rather than null.
     */
    private String gameServerId = "";

    /**
     * Written by setBindTip and read by getBindTip. It starts as an empty string, so getBindTip
     * returns null only after null is set.
     */
    private String gameServerTimezone = "";

    private String maxUserRecoverDays;

    private String officialWebPayUrl;

    private String patchUrl;

    private ThirdInfo thirdInfo;

    /**
     * Independent of allowedLoginTypes: each list has its own setter and getter, and neither is
     * derived from the other.
     */
    private List<Integer> loginTypes;

    private List<String> languages;

    private ActivityMigrationCodeLogin.MCodeLoginListener migrationCodeListener;

    private FragmentGetConfigError.ReTryCallback retryCallback;

    /**
     * Null until setGetConfigBean runs; isShowTokenLoginPage checks for that before reading it.
     */
    private GetConfigBean getConfigBean;

    /**
     * Stored and returned through setDeepLinkManager and getDeepLinkManager despite the field's
     * type name.
     */
    private DeepLinkEvent deepLinkEvent;

    private String nickname;

    private PrivacyContentBean privacyContent;

    private List<PrivacyContentBean> specialLanguagePrivacyContents;

    /**
     * Created by getDialogManager on first use and reused after that.
     */
    private DialogManager dialogManager;

    private PrivacyStateBean privacyState;

    private String privacyUrl;

    private String protocolUrl;

    private String defaultLanguage;

    private String accountName;

    private String defaultCountryCode;

    private String customerServiceUrl;

    private String gameDeviceId;

    private int customerServiceType;

    private FragmentGdprConsent.GdprCallback gdprCallback;

    private NativeLoginResultListener nativeLoginListener;

    private IGlobalSdkAPICallback.IBindClose bindCloseCallback;

    private FragmentPhoneVerifyCode.PhoneResultListener phoneResultListener;

    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;

    private IGlobalSdkAPICallback.IPayCallback payCallback;

    private IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback;

    private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;

    /**
     * Created by getVerifyCodeManager on first use and reused after that.
     */
    private VerifyCodeManager verifyCodeManager;

    /**
     * Starts at 0 until setPrivacyType supplies a value from elsewhere.
     */
    private int privacyType = 0;

    private String thirdWebPayUrl;

    private String googleTranslateKey;

    private boolean realNameRequired = false;

    private String clientPublicKey;

    private List<Integer> reissuePayTypes;

    /**
     * The first call creates the DialogManager; every later call returns that same object until
     * the singleton itself is released.
     */
    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    private String pushContractContent;

    private String translationType;

    private List<Integer> allowedLoginTypes;

    private boolean autoGuestLogin;

    public void setAutoGuestLogin(boolean autoGuestLogin) {
        this.autoGuestLogin = autoGuestLogin;
    }

    public boolean isAutoGuestLogin() {
        return autoGuestLogin;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    /**
     * Whether the config lets the SDK show the saved-accounts (token login) page: only the value
     * 1 counts, and it is false before the config arrives.
     */
    public boolean isShowTokenLoginPage() {
        return getConfigBean != null && getConfigBean.getAllowTokenLoginUi() == 1;
    }

    /**
     * Like getDialogManager, this builds the VerifyCodeManager on the first call and then keeps
     * returning it.
     */
    public VerifyCodeManager getVerifyCodeManager() {
        if (verifyCodeManager == null) {
            verifyCodeManager = new VerifyCodeManager();
        }
        return verifyCodeManager;
    }

    private AIHelpConfigBean aiHelpConfig;

    private boolean unbindEnabled;

    private boolean fastLogin = false;

    private boolean privacyPopupShown = false;

    public IGlobalSdkAPICallback.IGetActivityDetailCallback getActivityDetailCallback() {
        return activityDetailCallback;
    }

    private boolean kgShEnabled = false;

    public String getGameDeviceId() {
        return this.gameDeviceId;
    }

    @NonNull
    public GameInfo getGameInfo() {
        // Builds an empty GameInfo the first time it is asked for, so callers can write into it
        // without a null check.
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

    public String getDefaultLanguage() {
        return this.defaultLanguage;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getDefaultCountryCode() {
        return this.defaultCountryCode;
    }

    public int getCustomerServiceType() {
        return this.customerServiceType;
    }

    public String getCustomerServiceUrl() {
        return this.customerServiceUrl;
    }

    public DeepLinkEvent getDeepLinkManager() {
        return deepLinkEvent;
    }

    public String getHelpUrl() {
        return this.helpUrl;
    }

    public int getGuestBindPromptType() {
        return this.guestBindPromptType;
    }

    public AIHelpConfigBean getAIHelpConfig() {
        return aiHelpConfig;
    }

    public List<Integer> getAllowedLoginTypes() {
        return allowedLoginTypes;
    }

    public String getGoogleTranslateKey() {
        return googleTranslateKey;
    }

    public int getGuestBindPromptSeconds() {
        return guestBindPromptSeconds;
    }

    /**
     * Copies the shared fields from the UserInfo into a new LoginBean. userInfoBean must not be
     * null. Its type string must parse as an int, or Integer.parseInt throws
     * NumberFormatException, and a null type also throws. Third users, age and the new-create flag
     * are not copied back, so the round trip with setLoginBean does not restore them.
     */
    public LoginBean toLoginBean(UserInfo userInfoBean) {
        LoginBean loginBean = new LoginBean();
        loginBean.setUid(userInfoBean.getUid());
        loginBean.setToken(userInfoBean.getToken());
        loginBean.setUsername(userInfoBean.getName());
        loginBean.setAvatar(userInfoBean.getAvatar());
        // The type is kept as a string in UserInfo. setLoginBean writes it with String.valueOf, so
        // a value such as "3" parses back to 3.
        loginBean.setLoginType(Integer.parseInt(userInfoBean.getType()));
        loginBean.setInheritCode(userInfoBean.getInheritCode());
        // Phone-only fields are carried over only when the parsed type equals ILoginType.PHONE;
        // for other types they stay at the LoginBean defaults.
        if (Integer.parseInt(userInfoBean.getType()) == GlobalSDKPlatform.ILoginType.PHONE) {
            loginBean.setPasswordExist(userInfoBean.getPasswordExist());
            loginBean.setCountryCode(userInfoBean.getCountryCode());
            loginBean.setPhoneNumber(userInfoBean.getPhoneNumber());
        }
        return loginBean;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setGameDeviceId(String gameDeviceId) {
        this.gameDeviceId = gameDeviceId;
    }

    public void setUnbindEnabled(boolean unbindEnabled) {
        this.unbindEnabled = unbindEnabled;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public void setFastLogin(boolean fastLogin) {
        this.fastLogin = fastLogin;
    }

    public void setLoginType22Supported(boolean loginType22Supported) {
        this.loginType22Supported = loginType22Supported;
    }

    /**
     * Converts days to seconds: 7 days gives 24 * 60 * 60 * 7 = 604800. Zero or a negative count
     * is only logged, and the previous value stays. The product is int arithmetic, so counts above
     * 24855 overflow.
     */
    public void setGuestBindPromptDays(int days) {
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

    public void setTwpEnabled(boolean twpEnabled) {
        this.twpEnabled = twpEnabled;
    }

    public void setBindCloseCallback(IGlobalSdkAPICallback.IBindClose bindCloseCallback) {
        this.bindCloseCallback = bindCloseCallback;
    }

    /**
     * The caller's list is stored by reference. Later changes the caller makes to that list show
     * up through getLanguages.
     */
    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    /**
     * Stores the caller's list by reference, the same way setLanguages does.
     */
    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public void setSpecialLanguagePrivacyContents(List<PrivacyContentBean> specialLanguagePrivacyContents) {
        this.specialLanguagePrivacyContents = specialLanguagePrivacyContents;
    }

    public void setReissuePayTypes(List<Integer> reissuePayTypes) {
        this.reissuePayTypes = reissuePayTypes;
    }

    public void setGuestBindPromptType(int guestBindPromptType) {
        this.guestBindPromptType = guestBindPromptType;
    }

    public void setActivityDetailCallback(IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback) {
        this.activityDetailCallback = activityDetailCallback;
    }

    /**
     * Callers own this flag; setting it true here does not start anything, it only records the
     * state for isLoginInProgress.
     */
    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    public void setKgShEnabled(boolean kgShEnabled) {
        this.kgShEnabled = kgShEnabled;
    }

    public void setQuickLoginEnabled(boolean quickLoginEnabled) {
        this.quickLoginEnabled = quickLoginEnabled;
    }

    public void setShareCodeEnabled(boolean shareCodeEnabled) {
        this.shareCodeEnabled = shareCodeEnabled;
    }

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
     * Builds a fresh UserInfo from the LoginBean and replaces any stored user as a whole. Values
     * set earlier on the old object, such as an inherit code from setUserInheritCode, are lost
     * unless the LoginBean carries them. loginBean must not be null.
     */
    public void setLoginBean(LoginBean loginBean) {

        UserInfo userInfoBean = new UserInfo();
        userInfoBean.setUid(loginBean.getUid());
        userInfoBean.setToken(loginBean.getToken());
        userInfoBean.setName(loginBean.getUsername());
        userInfoBean.setAvatar(loginBean.getAvatar());
        // Stored as a string so toLoginBean can read it back with Integer.parseInt.
        userInfoBean.setType(String.valueOf(loginBean.getLoginType()));
        userInfoBean.setInheritCode(loginBean.getInheritCode());
        // Third-party bindings go through ConvertUtil to turn them into the list type UserInfo
        // expects.
        userInfoBean.setThirdUsers(ConvertUtil.toThirdUsers(loginBean.getThirdUsers()));
        // Phone fields are copied only for ILoginType.PHONE, which matches the branch in
        // toLoginBean.
        if (loginBean.getLoginType() == GlobalSDKPlatform.ILoginType.PHONE) {
            userInfoBean.setPasswordExist(loginBean.getPasswordExist());
            userInfoBean.setCountryCode(loginBean.getCountryCode());
            userInfoBean.setPhoneNumber(loginBean.getPhoneNumber());
        }
        userInfoBean.setAge(loginBean.getAge());
        // Only the exact value 1 marks a newly created account: 1 gives true, while 0 or 2 give
        // false.
        userInfoBean.setNewCreate(loginBean.getIsNewCreate() == 1);
        // Assigned after every field is filled, so getUserInfo sees either the old user or the
        // complete new one within one thread.
        this.userInfo = userInfoBean;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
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

    public void setDeepLinkManager(DeepLinkEvent deepLinkEvent) {
        this.deepLinkEvent = deepLinkEvent;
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

    /**
     * Stores the argument, named serverId, into gameServerId, which getDisplayName then returns.
     */
    public void setDisplayName(String serverId) {
        this.gameServerId = serverId;
    }

    /**
     * Stores the argument, named timezone, into gameServerTimezone, which getBindTip then returns.
     */
    public void setBindTip(String timezone) {
        this.gameServerTimezone = timezone;
    }

    public void setLegalTermsCallback(FragmentLegalTerms.LegalTermsCallback callback) {
        this.legalTermsCallback = callback;
    }

    public void setMaxUserRecoverDays(String maxUserRecoverDays) {
        this.maxUserRecoverDays = maxUserRecoverDays;
    }

    public void setOfficialWebPayUrl(String officialWebPayUrl) {
        this.officialWebPayUrl = officialWebPayUrl;
    }

    public void setPhoneResultListener(FragmentPhoneVerifyCode.PhoneResultListener listener) {
        this.phoneResultListener = listener;
    }

    public void setNativeLoginListener(NativeLoginResultListener listener) {
        this.nativeLoginListener = listener;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setPushContractContent(String pushContractContent) {
        this.pushContractContent = pushContractContent;
    }

    public void setThirdWebPayUrl(String thirdWebPayUrl) {
        this.thirdWebPayUrl = thirdWebPayUrl;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * Does nothing when no user is stored. A code set before setLoginBean or after clearUserInfo
     * is dropped, not saved for later.
     */
    public void setUserInheritCode(String inheritCode) {
        if (this.userInfo != null) {
            this.userInfo.setInheritCode(inheritCode);
        }
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDefaultCountryCode(String defaultCountryCode) {
        this.defaultCountryCode = defaultCountryCode;
    }

    public void setCustomerServiceType(int customerServiceType) {
        this.customerServiceType = customerServiceType;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public void setGoogleTranslateKey(String googleTranslateKey) {
        this.googleTranslateKey = googleTranslateKey;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public void setClientPublicKey(String clientPublicKey) {
        this.clientPublicKey = clientPublicKey;
    }

    /**
     * Stored by reference; later edits to the caller's list show up through getAllowedLoginTypes.
     */
    public void setAllowedLoginTypes(List<Integer> allowedLoginTypes) {
        this.allowedLoginTypes = allowedLoginTypes;
    }

    public void setForceGuest(boolean forceGuest) {
        this.forceGuest = forceGuest;
    }

    /**
     * Takes seconds; getTimeoutMillis multiplies by 1000 in int arithmetic.
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }


    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check, made under the class lock, stops two threads that both saw null from creating two
     * instances. This relies on the volatile field.
     */
    public static SessionStateManager getInstance() {
        if (instance == null) {
            synchronized (SessionStateManager.class) {
                if (instance == null) {
                    instance = new SessionStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only userInfo is cleared. The config values, game device id, role info and all callbacks keep
     * their values.
     */
    public void clearUserInfo() {
        userInfo = null;
        LogUtil.logDebug("---CrsObLog---cleanForLogout call");
    }

    /**
     * The extra handed to the login callback: the display name.
     */
    public String getLoginExtra() {
        return getDisplayName();
    }

    /**
     * Returns the gameServerId field set by setDisplayName; it is an empty string if that was
     * never called.
     */
    public String getDisplayName() {
        return gameServerId;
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
        return gameServerTimezone;
    }

    public ActivityMigrationCodeLogin.MCodeLoginListener getMigrationCodeListener() {
        return migrationCodeListener;
    }

    public String getMaxUserRecoverDays() {
        return maxUserRecoverDays;
    }

    /**
     * Converts the stored seconds, for example 5 to 5000 or 30 to 30000. The multiplication is
     * done on int.
     */
    public int getTimeoutMillis() {
        return this.timeoutSeconds * 1000;
    }

    public String getOfficialWebPayUrl() {
        return officialWebPayUrl;
    }

    public String getPatchUrl() {
        return patchUrl;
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

    public List<PrivacyContentBean> getSpecialLanguagePrivacyContents() {
        return specialLanguagePrivacyContents;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public PrivacyStateBean getPrivacyState() {
        return privacyState;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getPushContractContent() {
        return pushContractContent;
    }

    public List<Integer> getReissuePayTypes() {
        return reissuePayTypes;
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

    public String getThirdWebPayUrl() {
        return thirdWebPayUrl;
    }

    public String getTranslationType() {
        return translationType;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns the value set by setForceGuest; the default is false.
     */
    public boolean IsForceGuest() {
        return forceGuest;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    public boolean isKgShEnabled() {
        return kgShEnabled;
    }

    public boolean isQuickLoginEnabled() {
        return quickLoginEnabled;
    }

    public boolean isShareCodeEnabled() {
        return shareCodeEnabled;
    }

    public boolean isUnbindEnabled() {
        return unbindEnabled;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public boolean isFastLogin() {
        return fastLogin;
    }

    public boolean isLoginType22Supported() {
        return loginType22Supported;
    }

    public boolean isPrivacyPopupShown() {
        return privacyPopupShown;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public boolean isTwpEnabled() {
        return twpEnabled;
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

    public List<String> getLanguages() {
        return languages;
    }

    /**
     * 清除单例
     */
    public void releaseInstance() {
        // Clears only the static reference. Any caller still holding the old object keeps reading
        // its old state. The next getInstance builds a new object with default values, such as a
        // 5-second timeout and the three-day bind prompt, and with no user or callbacks.
        instance = null;
        LogUtil.logDebug("---CrsObLog---releaseMemoryCache call");
    }

}
