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
import com.wellevia.global.core.moudle.deeplink.DeepLinkInfo;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide mutable session state. Only getInstance is synchronised; every other accessor is a
 * plain field read or write with no locking. List getters return the stored reference, not a copy.
 */
public class SdkState {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile SdkState INSTANCE;

    private String gameCode;

    private String accountName;
    private String pendingTicket;

    private String loginSession;

    private String partnerId;

    private String sessionKey;

    private String deviceToken;

    private String userId;

    /**
     * Starts as an empty list, but setLoginTypes stores whatever it is given, null included.
     */
    private List<Integer> loginTypes = new ArrayList<>();

    private int cachedDays;

    private boolean agreedFlag = false;

    /**
     * Default of 5 seconds, so getTimeoutMillis returns 5000 until setTimeoutSeconds is called.
     */
    private int timeoutSeconds = 5;

    private int privacyType = 0;
    private List<String> tokenList;
    private List<Integer> loginTypeList;
    private UserInfo userInfo;
    private String loginHint;
    private String pendingInheritCode;
    private PrivacyContentBean privacyContent;
    private List<PrivacyContentBean> privacyContents;

    private List<Integer> allowedLoginTypes;
    private String inheritCodeText;
    private String channelId;
    private boolean loginPending = false;
    private StringTriple stringTriple;
    private GetConfigBean initConfig;
    private RoleInfo roleInfo;
    private DeepLinkInfo deepLinkInfo;
    private ActivityMigrationCodeLogin.MCodeLoginListener mCodeLoginListener;
    private String loginPartner;
    private String ssoToken;
    private String appId;
    private String thirdPartyId;
    private String serverId;
    private String officialWebPayUrl;
    private String logoutReason;
    private ThirdInfo thirdInfo;
    private List<Integer> payTypes;
    private IGlobalSdkAPICallback.ILoginCallback loginCallback;
    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;
    private IGlobalSdkAPICallback.IPayCallback payCallback;
    private IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback;
    private IGlobalSdkAPICallback.IBindClose bindCloseCallback;
    private IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback;
    private String gameDeviceId;
    private String clientPublicKey;
    /**
     * Default to "" so getPrimaryLabel/getSecondaryLabel return non-null until setLabels passes
     * null.
     */
    private String primaryLabel = "";
    private String secondaryLabel = "";

    private FragmentGdprConsent.GdprCallback gdprCallback;
    private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;
    private FragmentGetConfigError.ReTryCallback retryCallback;
    private NativeLoginResultListener nativeLoginListener;

    /**
     * Default of 3 days = 3 * 86400 = 259200 seconds, used until setBindPromptDays is called with
     * a positive value.
     */
    private int bindPromptSeconds = 3 * 24 * 60 * 60;

    private int bindCountdown;

    private boolean loggedIn = false;

    private List<String> languages;

    private PrivacyStateBean privacyState;

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    private AIHelpConfigBean aiHelpConfig;

    public IGlobalSdkAPICallback.IBindClose getBindCloseCallback() {
        return bindCloseCallback;
    }

    public StringTriple getStringTriple() {
        return stringTriple;
    }

    public List<Integer> getPayTypes() {
        return payTypes;
    }

    public String getGameDeviceId() {
        return gameDeviceId;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public String getInheritCodeText() {
        return inheritCodeText;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public DeepLinkInfo getDeepLinkInfo() {
        return deepLinkInfo;
    }

    /**
     * userInfo must be non-null, and its type must be a decimal integer string, or
     * Integer.parseInt throws NumberFormatException. Password, country code and phone fields are
     * copied only when the type is 7.
     */
    public LoginBean toLoginBean(UserInfo userInfo) {
        LoginBean loginBean = new LoginBean();
        loginBean.setUid(userInfo.getUid());
        loginBean.setToken(userInfo.getToken());
        loginBean.setUsername(userInfo.getName());
        loginBean.setAvatar(userInfo.getAvatar());
        loginBean.setLoginType(Integer.parseInt(userInfo.getType()));
        loginBean.setInheritCode(userInfo.getInheritCode());
        if (Integer.parseInt(userInfo.getType()) == 7) {
            loginBean.setPasswordExist(userInfo.getPasswordExist());
            loginBean.setCountryCode(userInfo.getCountryCode());
            loginBean.setPhoneNumber(userInfo.getPhoneNumber());
        }
        return loginBean;
    }

    public List<Integer> getAllowedLoginTypes() {
        return allowedLoginTypes;
    }

    public String getChannelId() {
        return channelId;
    }

    public static class StringTriple {
        String first;
        String second;
        String third;

        public StringTriple(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public String getFirst() {
            return first;
        }

        public String getThird() {
            return third;
        }

        public String getSecond() {
            return second;
        }
    }

    public FragmentGdprConsent.GdprCallback getGdprCallback() {
        return gdprCallback;
    }

    public int getBindPromptSeconds() {
        return bindPromptSeconds;
    }

    public int getBindCountdown() {
        return bindCountdown;
    }

    /**
     * Zero or negative days are logged and ignored, keeping the previous value. For example, 2
     * gives 172800 seconds. Above 24855 days the int product overflows.
     */
    public void setBindPromptDays(int days) {
        if (days > 0) {
            bindPromptSeconds = days * 24 * 60 * 60;
        } else {
            LogUtil.logDebug("---CrsObLog---guestBindPromptDays error=" + days);
        }
    }

    public void setBindCountdown(int bindCountdown) {
        this.bindCountdown = bindCountdown;
    }

    /**
     * No range check; 0 or negative values pass straight through to getTimeoutMillis.
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    private boolean shareCodeEnabled;

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setPendingTicket(String ticket) {
        pendingTicket = ticket;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setLoginHint(String hint) {
        loginHint = hint;
    }

    public void setPendingInheritCode(String code) {
        pendingInheritCode = code;
    }

    public void setOfficialWebPayUrl(String url) {
        officialWebPayUrl = url;
    }

    public void setAgreementUrl(String url) {
        agreementUrl = url;
    }

    public void setLoginPartner(String partner) {
        loginPartner = partner;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setServerId(String serverId) {
        logoutReason = serverId;
    }

    public void setLoginSession(String loginSession) {
        this.loginSession = loginSession;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Has no effect when no user is stored, for example after clearUserInfo or before
     * updateUserInfo.
     */
    public void setInheritCode(String inheritCode) {
        if (userInfo != null) {
            userInfo.setInheritCode(inheritCode);
        }
    }

    public void setLoginMenuIndex(int index) {
        cachedDays = index;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setInheritCodeText(String text) {
        inheritCodeText = text;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public void setAgreedFlag(boolean flag) {
        agreedFlag = flag;
    }

    public void setLoginPending(boolean flag) {
        loginPending = flag;
    }

    private boolean guestAgreed;

    public void setGuestAgreed(boolean agreed) {
        guestAgreed = agreed;
    }

    public void setAutoGuestLogin(boolean auto) {
        this.autoGuestLogin = auto;
    }

    private boolean autoGuestLogin;

    private boolean agreedPrivacy;

    /**
     * Requires setInitConfig to have been called with a non-null config; otherwise this throws
     * NullPointerException. Only the value 1 counts as allowed.
     */
    public boolean isTokenLoginUiAllowed() {
        return initConfig.getAllowTokenLoginUi() == 1;
    }

    public void setAgreedPrivacy(boolean flag) {
        agreedPrivacy = flag;
    }

    public void setBindCloseCallback(IGlobalSdkAPICallback.IBindClose callback) {
        bindCloseCallback = callback;
    }

    public void setTokenList(List<String> tokenList) {
        this.tokenList = tokenList;
    }

    public void setLoginTypeList(List<Integer> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }

    public void setPrivacyContents(List<PrivacyContentBean> contents) {
        privacyContents = contents;
    }

    public void setAllowedLoginTypes(List<Integer> types) {
        allowedLoginTypes = types;
    }

    private boolean unbindEnabled;

    public void setUnbindEnabled(boolean unbindEnabled) {
        this.unbindEnabled = unbindEnabled;
    }

    private boolean popupDismissed = false;

    public void setPopupShown(boolean shown) {
        popupShown = shown;
    }

    private boolean popupShown = false;

    public void setPopupDismissed(boolean dismissed) {
        this.popupDismissed = dismissed;
    }

    public void setActivityDetailCallback(IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        activityDetailCallback = callback;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setShareCodeEnabled(boolean enabled) {
        shareCodeEnabled = enabled;
    }

    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback callback) {
        loginCallback = callback;
    }

    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback callback) {
        logoutCallback = callback;
    }

    public void setPayCallback(IGlobalSdkAPICallback.IPayCallback callback) {
        payCallback = callback;
    }

    public void setQrScanCallback(IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        qrScanCallback = callback;
    }

    public void setAiHelpConfig(AIHelpConfigBean config) {
        aiHelpConfig = config;
    }

    public void setInitConfig(GetConfigBean config) {
        initConfig = config;
    }

    /**
     * Builds a new UserInfo and swaps it in whole, so fields from the previous user are never
     * kept. The phone-related fields are copied only for login type 7. Flags are 1 for true; any
     * other value gives false.
     */
    public void updateUserInfo(LoginBean loginBean) {
        UserInfo userInfo1 = new UserInfo();
        userInfo1.setUid(loginBean.getUid());
        userInfo1.setToken(loginBean.getToken());
        userInfo1.setName(loginBean.getUsername());
        userInfo1.setAvatar(loginBean.getAvatar());
        userInfo1.setType(String.valueOf(loginBean.getLoginType()));
        userInfo1.setInheritCode(loginBean.getInheritCode());
        userInfo1.setThirdUsers(ConvertUtil.toThirdUsers(loginBean.getThirdUsers()));
        if (loginBean.getLoginType() == 7) {
            userInfo1.setPasswordExist(loginBean.getPasswordExist());
            userInfo1.setCountryCode(loginBean.getCountryCode());
            userInfo1.setPhoneNumber(loginBean.getPhoneNumber());
        }
        userInfo1.setAge(loginBean.getAge());
        userInfo1.setNewCreate(loginBean.getIsNewCreate() == 1);
        userInfo1.setIsAdult(loginBean.getIsAdult() == 1);
        userInfo1.setAgeCountryCode(loginBean.getAgeCountryCode());
        userInfo = userInfo1;
    }

    public void setPrivacyContent(PrivacyContentBean bean) {
        privacyContent = bean;
    }

    public void setPrivacyState(PrivacyStateBean state) {
        privacyState = state;
    }

    public void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    public void setThirdInfo(ThirdInfo info) {
        thirdInfo = info;
    }

    public void setStringTriple(StringTriple triple) {
        stringTriple = triple;
    }

    public void setDeepLinkInfo(DeepLinkInfo info) {
        deepLinkInfo = info;
    }

    public void setMCodeLoginListener(ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        mCodeLoginListener = listener;
    }

    public void setGdprCallback(FragmentGdprConsent.GdprCallback callback) {
        gdprCallback = callback;
    }

    public void setRetryCallback(FragmentGetConfigError.ReTryCallback callback) {
        retryCallback = callback;
    }

    public void setLegalTermsCallback(FragmentLegalTerms.LegalTermsCallback callback) {
        legalTermsCallback = callback;
    }

    public void setNativeLoginListener(NativeLoginResultListener listener) {
        nativeLoginListener = listener;
    }

    public void setGameDeviceId(String deviceId) {
        gameDeviceId = deviceId;
    }

    public void setClientPublicKey(String key) {
        clientPublicKey = key;
    }

    /**
     * The two fields are independent, so assignment order does not matter.
     */
    public void setLabels(String primary, String secondary) {
        secondaryLabel = secondary;
        primaryLabel = primary;
    }

    public void setPayTypes(List<Integer> payTypes) {
        this.payTypes = payTypes;
    }

    public void setLogoutFlag(boolean flag) {
        logoutFlag = flag;
    }

    private SdkState() {
    }

    /**
     * Double-checked locking: the unsynchronised first check keeps the common path lock-free, and
     * the second check inside the lock stops two threads from both creating an instance.
     */
    public static SdkState getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkState.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkState();
                }
            }
        }
        return INSTANCE;
    }

    private GameInfo gameInfo;

    @NonNull
    public GameInfo getGameInfo() {
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }
        return gameInfo;
    }

    public String getGameCode() {
        return gameCode;
    }

    public FragmentLegalTerms.LegalTermsCallback getLegalTermsCallback() {
        return legalTermsCallback;
    }

    public String getAccountName() {
        return accountName;
    }

    public NativeLoginResultListener getNativeLoginListener() {
        return nativeLoginListener;
    }

    public List<Integer> getLoginTypeList() {
        return loginTypeList;
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public String getLoginHint() {
        return loginHint;
    }

    public ActivityMigrationCodeLogin.MCodeLoginListener getMCodeLoginListener() {
        return mCodeLoginListener;
    }

    public String getPendingInheritCode() {
        return pendingInheritCode;
    }

    public int getTimeoutMillis() {
        // Seconds to milliseconds, e.g. 5 gives 5000. Values above 2147483 overflow int.
        return timeoutSeconds * 1000;
    }

    public String getOfficialWebPayUrl() {
        return officialWebPayUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public IGlobalSdkAPICallback.IPayCallback getPayCallback() {
        return payCallback;
    }

    public String getLoginPartner() {
        return loginPartner;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public List<PrivacyContentBean> getPrivacyContents() {
        return privacyContents;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public PrivacyStateBean getPrivacyState() {
        return privacyState;
    }

    private String agreementUrl;

    public String getAppId() {
        return appId;
    }

    public String getServerId() {
        return logoutReason;
    }

    public FragmentGetConfigError.ReTryCallback getRetryCallback() {
        return retryCallback;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public String getLoginSession() {
        return loginSession;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getUserId() {
        return userId;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    private boolean logoutFlag = false;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean getLogoutFlag() {
        return logoutFlag;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isAutoGuestLogin() {
        return autoGuestLogin;
    }

    public boolean isAgreedPrivacy() {
        return agreedPrivacy;
    }

    public boolean isShareCodeEnabled() {
        return shareCodeEnabled;
    }

    public boolean isUnbindEnabled() {
        return unbindEnabled;
    }

    public boolean isAgreedFlag() {
        return agreedFlag;
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    public boolean isPopupShown() {
        return popupShown;
    }

    public boolean isPopupDismissed() {
        return popupDismissed;
    }

    public boolean isGuestAgreed() {
        return guestAgreed;
    }

    /**
     * The next getInstance builds a fresh SdkState with every field at its default. Callers still
     * holding the old reference keep reading the old state.
     */
    public void resetInstance() {
        INSTANCE = null;
        LogUtil.logDebug("---CrsObLog---releaseMemoryCache call");
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return loginCallback;
    }

    public IGlobalSdkAPICallback.IQrScanResultCallback getQrScanCallback() {
        return qrScanCallback;
    }

    public GetConfigBean getInitConfig() {
        return initConfig;
    }

    public List<String> getTokenList() {
        return tokenList;
    }

    /**
     * Only the user info is dropped; tokens, session values and callbacks stay as they were.
     */
    public void clearUserInfo() {
        userInfo = null;
        LogUtil.logDebug("---CrsObLog---cleanForLogout call");
    }


    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    private DialogManager dialogManager;

    /**
     * Created lazily on first call, so this never returns null. The same instance is reused until
     * resetInstance discards this SdkState.
     */
    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }
}
