/*
 * Holds the SDK's login, config and UI state for the whole process in one lazily created instance,
 * so any screen or callback can read what another one stored. Many names are aliases. Pairs such
 * as setBindTypes and setAllowedLoginTypes reach the same SessionStateManager value. Look-alike
 * names such as getLoginTypeList and getLoginTypes read different stores. resetInstance drops this
 * instance, so the next getInstance starts from default field values.
 */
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
import com.wellevia.global.core.moudle.deeplink.DeepLinkEvent;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide mutable session state under its A-side names. The state that SessionStateManager
 * (the B-side names) also holds - user, config values, callbacks, game info - is kept there only:
 * these accessors hand on to it, so both sides read what either side stored. Only getInstance is
 * synchronised; every other accessor is a plain field read or write with no locking. List getters
 * return the stored reference, not a copy.
 */
public class SdkState {

    /**
     * Volatile, so the double-checked getInstance never hands another thread a partly built
     * object; resetInstance sets it back to null.
     */
    private static volatile SdkState INSTANCE;

    private String gameCode;

    private String pendingTicket;

    /**
     * These login values are stored only here. Within this class only their setters write them,
     * apart from resetInstance replacing the whole object; resetLoginState and clearUserInfo leave
     * them as they are.
     */
    private String loginSession;

    private String partnerId;

    private String sessionKey;

    private String deviceToken;

    private String userId;


    private int loginMenuIndex;

    /**
     * Cleared by LifeCycleCallbackManager when the last started activity stops outside a
     * configuration change, and by setPopupDismissed(true).
     */
    private boolean agreedFlag = false;


    /**
     * Starts null, unlike loginTypeList, so callers of getTokenList must handle null until
     * setTokenList runs.
     */
    private List<String> tokenList;
    /** The user-centre options (FragmentUserCenter's OPTIONS_* numbers) the game hides. */
    private List<Integer> loginTypeList = new ArrayList<>();
    private String loginHint;
    /**
     * Kept apart from both the inherit code that setInheritCode passes to SessionStateManager and
     * from inheritCodeText; each has its own setter.
     */
    private String pendingInheritCode;

    private String inheritCodeText;
    private String channelId;
    /**
     * This A-side flag is separate from the login-in-progress flag that setLoginInProgress stores
     * in SessionStateManager; resetLoginState clears both.
     */
    private boolean loginPending = false;
    /**
     * Written by both setStringTriple and setBindUserInfo, so each call replaces what the other
     * stored.
     */
    private StringTriple stringTriple;
    private String loginPartner;
    private String ssoToken;
    /**
     * Separate from GlobalConfigManager's appId, which JsonFileManager uses to name its config
     * cache files; setting this one does not change those names.
     */
    private String appId;
    private String thirdPartyId;
    /**
     * Not written by setLabels, whose serverId argument goes to SessionStateManager's display name
     * instead.
     */
    private String serverId;
    /**
     * Separate from the reissue pay types that SessionStateManager keeps; starts null.
     */
    private List<Integer> payTypes;



    /**
     * Stored only here, with a default of 0. The bind prompt interval is a different value, held
     * in SessionStateManager.
     */
    private int bindCountdown;

    /**
     * False until setInitialized(true). After resetInstance, the new object starts with false
     * again.
     */
    private boolean initialized = false;
    /**
     * Set by LifeCycleCallbackManager.registerCallbacks. After resetInstance the new object holds
     * null here. The listener that registerCallbacks installed still writes agreedFlag into
     * whichever object getInstance returns.
     */
    private LifeCycleCallbackManager lifeCycleManager;



    public AIHelpConfigBean getAiHelpConfig() {
        return SessionStateManager.getInstance().getAIHelpConfig();
    }


    public IGlobalSdkAPICallback.IBindClose getBindCloseCallback() {
        return SessionStateManager.getInstance().getBindCloseCallback();
    }

    /**
     * Returns whichever of setStringTriple or setBindUserInfo wrote last, or null until one of
     * them runs.
     */
    public StringTriple getStringTriple() {
        return stringTriple;
    }

    public List<Integer> getPayTypes() {
        return payTypes;
    }

    public String getGameDeviceId() {
        return SessionStateManager.getInstance().getGameDeviceId();
    }

    public String getClientPublicKey() {
        return SessionStateManager.getInstance().getClientPublicKey();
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

    /**
     * The deep-link event waiting to be reported, held by SessionStateManager.
     */
    public DeepLinkEvent getDeepLinkInfo() {
        return SessionStateManager.getInstance().getDeepLinkManager();
    }

    public LoginBean toLoginBean(UserInfo userInfo) {
        return SessionStateManager.getInstance().toLoginBean(userInfo);
    }

    public List<Integer> getAllowedLoginTypes() {
        // Filled by either setAllowedLoginTypes or setBindTypes, which make the same call.
        return SessionStateManager.getInstance().getAllowedLoginTypes();
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The constructor sets the three strings and there are only getters. The fields are
     * package-visible and not final, so code in this package can still change them.
     */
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
        return SessionStateManager.getInstance().getGdprCallback();
    }

    public int getBindPromptSeconds() {
        // Returns the same value as getBindHintInterval.
        return SessionStateManager.getInstance().getGuestBindPromptSeconds();
    }

    public int getBindCountdown() {
        return bindCountdown;
    }

    public void setBindPromptDays(int days) {
        // Makes the same call as setGuestBindPromptDays.
        SessionStateManager.getInstance().setGuestBindPromptDays(days);
    }

    public void setBindCountdown(int bindCountdown) {
        this.bindCountdown = bindCountdown;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        // Makes the same call as setNetworkTimeout; getTimeoutMillis reads the result.
        SessionStateManager.getInstance().setTimeoutSeconds(timeoutSeconds);
    }

    public void setPrivacyType(int privacyType) {
        SessionStateManager.getInstance().setPrivacyType(privacyType);
    }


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
        SessionStateManager.getInstance().setAccountName(accountName);
    }

    public void setLoginHint(String hint) {
        loginHint = hint;
    }

    public void setPendingInheritCode(String code) {
        pendingInheritCode = code;
    }

    public void setOfficialWebPayUrl(String url) {
        SessionStateManager.getInstance().setOfficialWebPayUrl(url);
    }

    public void setAgreementUrl(String url) {
        // agreementUrl is declared further down, next to getAgreementUrl, and is stored only here.
        agreementUrl = url;
    }

    public void setLoginPartner(String partner) {
        loginPartner = partner;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public void setInheritCode(String inheritCode) {
        // Stored in SessionStateManager as the user inherit code. This class has no getter for it,
        // and it is separate from pendingInheritCode and inheritCodeText.
        SessionStateManager.getInstance().setUserInheritCode(inheritCode);
    }

    public void setLoginMenuIndex(int index) {
        loginMenuIndex = index;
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
        // Writes SessionStateManager's list, which getLoginTypes reads. setLoginTypeList writes
        // the A-side field instead, so the two setters are not interchangeable.
        SessionStateManager.getInstance().setLoginTypes(loginTypes);
    }

    public void setAgreedFlag(boolean flag) {
        agreedFlag = flag;
    }

    public void setLoginPending(boolean flag) {
        loginPending = flag;
    }

    /**
     * Stored only here. Unlike agreedFlag, nothing in this class or in LifeCycleCallbackManager
     * clears it.
     */
    private boolean guestAgreed;

    public void setGuestAgreed(boolean agreed) {
        guestAgreed = agreed;
    }

    public void setAutoGuestLogin(boolean auto) {
        SessionStateManager.getInstance().setAutoGuestLogin(auto);
    }


    /**
     * Separate from the privacy state and the popup-shown flag that SessionStateManager keeps.
     */
    private boolean agreedPrivacy;

    /**
     * Only the config value 1 counts as allowed; false before the config arrives.
     */
    public boolean isTokenLoginUiAllowed() {
        return SessionStateManager.getInstance().isShowTokenLoginPage();
    }

    public void setAgreedPrivacy(boolean flag) {
        agreedPrivacy = flag;
    }

    public void setBindCloseCallback(IGlobalSdkAPICallback.IBindClose callback) {
        SessionStateManager.getInstance().setBindCloseCallback(callback);
    }

    public void setTokenList(List<String> tokenList) {
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show through getTokenList.
        this.tokenList = tokenList;
    }

    public void setLoginTypeList(List<Integer> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }

    public void setPrivacyContents(List<PrivacyContentBean> contents) {
        // Same target as setSpecialLanguagePrivacyContents; getPrivacyContents reads it back.
        SessionStateManager.getInstance().setSpecialLanguagePrivacyContents(contents);
    }

    public void setAllowedLoginTypes(List<Integer> types) {
        SessionStateManager.getInstance().setAllowedLoginTypes(types);
    }


    public void setUnbindEnabled(boolean unbindEnabled) {
        SessionStateManager.getInstance().setUnbindEnabled(unbindEnabled);
    }

    private boolean popupDismissed = false;

    public void setPopupShown(boolean shown) {
        // Sets the privacy popup flag in SessionStateManager; it is not linked to popupDismissed
        // or agreedFlag.
        SessionStateManager.getInstance().setPrivacyPopupShown(shown);
    }


    /**
     * A dismissed login popup (a switch of account, a logout) lets the next login open it again:
     * it clears agreedFlag, which UIPlatform.loginBySdk sets when it opens the popup.
     */
    public void setPopupDismissed(boolean dismissed) {
        this.popupDismissed = dismissed;
        // Only true clears agreedFlag; passing false leaves agreedFlag as it was.
        if (dismissed) {
            agreedFlag = false;
        }
    }

    public void setActivityDetailCallback(IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        SessionStateManager.getInstance().setActivityDetailCallback(callback);
    }

    public void setLanguages(List<String> languages) {
        SessionStateManager.getInstance().setLanguages(languages);
    }

    public List<String> getLanguages() {
        return SessionStateManager.getInstance().getLanguages();
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setShareCodeEnabled(boolean enabled) {
        SessionStateManager.getInstance().setShareCodeEnabled(enabled);
    }

    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback callback) {
        SessionStateManager.getInstance().setLoginCallback(callback);
    }

    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback callback) {
        SessionStateManager.getInstance().setLogoutCallback(callback);
    }

    public void setPayCallback(IGlobalSdkAPICallback.IPayCallback callback) {
        SessionStateManager.getInstance().setPayCallback(callback);
    }

    public void setQrScanCallback(IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        SessionStateManager.getInstance().setQrScanCallback(callback);
    }

    public void setAiHelpConfig(AIHelpConfigBean config) {
        SessionStateManager.getInstance().setAIHelpConfig(config);
    }

    public void setInitConfig(GetConfigBean config) {
        // getInitConfig and getPushConfig both read this same config object.
        SessionStateManager.getInstance().setGetConfigBean(config);
    }

    public void updateUserInfo(LoginBean loginBean) {
        // setLoginBean and updateLoginInfo make this same call.
        SessionStateManager.getInstance().setLoginBean(loginBean);
    }

    public void setPrivacyContent(PrivacyContentBean bean) {
        SessionStateManager.getInstance().setPrivacyContent(bean);
    }

    public void setPrivacyState(PrivacyStateBean state) {
        SessionStateManager.getInstance().setPrivacyState(state);
    }

    public void setRoleInfo(RoleInfo info) {
        SessionStateManager.getInstance().setRoleInfo(info);
    }

    public void setThirdInfo(ThirdInfo info) {
        SessionStateManager.getInstance().setThirdInfo(info);
    }

    public void setStringTriple(StringTriple triple) {
        stringTriple = triple;
    }

    public void setDeepLinkInfo(DeepLinkEvent info) {
        SessionStateManager.getInstance().setDeepLinkManager(info);
    }

    public void setMCodeLoginListener(ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        SessionStateManager.getInstance().setMigrationCodeListener(listener);
    }

    public void setGdprCallback(FragmentGdprConsent.GdprCallback callback) {
        SessionStateManager.getInstance().setGdprCallback(callback);
    }

    public void setRetryCallback(FragmentGetConfigError.ReTryCallback callback) {
        SessionStateManager.getInstance().setRetryCallback(callback);
    }

    public void setLegalTermsCallback(FragmentLegalTerms.LegalTermsCallback callback) {
        SessionStateManager.getInstance().setLegalTermsCallback(callback);
    }

    public void setNativeLoginListener(NativeLoginResultListener listener) {
        SessionStateManager.getInstance().setNativeLoginListener(listener);
    }

    public void setGameDeviceId(String deviceId) {
        SessionStateManager.getInstance().setGameDeviceId(deviceId);
    }

    public void setClientPublicKey(String key) {
        SessionStateManager.getInstance().setClientPublicKey(key);
    }

    public void setLabels(String serverId, String timezone) {
        // The serverId argument becomes the display name, read by getPrimaryLabel and
        // getLoginExtra, and timezone becomes the bind tip, read by getSecondaryLabel. The
        // serverId field is left alone: setLabels("s1", "UTC+8") makes getPrimaryLabel return "s1"
        // and leaves getServerId unchanged.
        SessionStateManager.getInstance().setDisplayName(serverId);
        SessionStateManager.getInstance().setBindTip(timezone);
    }

    public void setPayTypes(List<Integer> payTypes) {
        this.payTypes = payTypes;
    }

    public void setLogoutFlag(boolean flag) {
        // logoutFlag is declared further down, starts false and is stored only here.
        logoutFlag = flag;
    }

    private SdkState() {
    }

    public static SdkState getInstance() {
        // The first check runs without the lock, so later calls cost one read. The second check
        // inside the lock stops two threads that both saw null from each building an object.
        if (INSTANCE == null) {
            synchronized (SdkState.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkState();
                }
            }
        }
        return INSTANCE;
    }


    @NonNull
    public GameInfo getGameInfo() {
        return SessionStateManager.getInstance().getGameInfo();
    }

    public String getGameCode() {
        return gameCode;
    }

    public FragmentLegalTerms.LegalTermsCallback getLegalTermsCallback() {
        return SessionStateManager.getInstance().getLegalTermsCallback();
    }

    public String getAccountName() {
        return SessionStateManager.getInstance().getAccountName();
    }

    public NativeLoginResultListener getNativeLoginListener() {
        return SessionStateManager.getInstance().getNativeLoginListener();
    }

    public List<Integer> getLoginTypeList() {
        // Returns an empty list, not null, until setLoginTypeList replaces it; passing null to
        // that setter makes this return null.
        return loginTypeList;
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return SessionStateManager.getInstance().getLogoutCallback();
    }

    public String getLoginHint() {
        return loginHint;
    }

    public ActivityMigrationCodeLogin.MCodeLoginListener getMCodeLoginListener() {
        return SessionStateManager.getInstance().getMigrationCodeListener();
    }

    public String getPendingInheritCode() {
        return pendingInheritCode;
    }

    public int getTimeoutMillis() {
        return SessionStateManager.getInstance().getTimeoutMillis();
    }

    public String getOfficialWebPayUrl() {
        return SessionStateManager.getInstance().getOfficialWebPayUrl();
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public IGlobalSdkAPICallback.IPayCallback getPayCallback() {
        return SessionStateManager.getInstance().getPayCallback();
    }

    public String getLoginPartner() {
        return loginPartner;
    }

    public PrivacyContentBean getPrivacyContent() {
        return SessionStateManager.getInstance().getPrivacyContent();
    }

    public List<PrivacyContentBean> getPrivacyContents() {
        return SessionStateManager.getInstance().getSpecialLanguagePrivacyContents();
    }

    public int getPrivacyType() {
        return SessionStateManager.getInstance().getPrivacyType();
    }

    public PrivacyStateBean getPrivacyState() {
        return SessionStateManager.getInstance().getPrivacyState();
    }

    private String agreementUrl;

    public String getAppId() {
        return appId;
    }

    public String getServerId() {
        return serverId;
    }

    public FragmentGetConfigError.ReTryCallback getRetryCallback() {
        return SessionStateManager.getInstance().getRetryCallback();
    }

    public ThirdInfo getThirdInfo() {
        return SessionStateManager.getInstance().getThirdInfo();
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
        return SessionStateManager.getInstance().getLoginTypes();
    }

    private boolean logoutFlag = false;

    public UserInfo getUserInfo() {
        return SessionStateManager.getInstance().getUserInfo();
    }

    public boolean getLogoutFlag() {
        return logoutFlag;
    }

    /**
     * The activity lifecycle listener, once the host app has registered it (registerCallbacks);
     * null before.
     */
    public LifeCycleCallbackManager getLifeCycleManager() {
        return lifeCycleManager;
    }

    public void setLifeCycleManager(LifeCycleCallbackManager manager) {
        lifeCycleManager = manager;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAutoGuestLogin() {
        return SessionStateManager.getInstance().isAutoGuestLogin();
    }

    public boolean isAgreedPrivacy() {
        return agreedPrivacy;
    }

    public boolean isShareCodeEnabled() {
        return SessionStateManager.getInstance().isShareCodeEnabled();
    }

    public boolean isUnbindEnabled() {
        return SessionStateManager.getInstance().isUnbindEnabled();
    }

    public boolean isAgreedFlag() {
        // Can turn false between two calls with no call to this class, because the lifecycle
        // listener clears it when the app goes to the background.
        return agreedFlag;
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    public boolean isPopupShown() {
        return SessionStateManager.getInstance().isPrivacyPopupShown();
    }

    public boolean isPopupDismissed() {
        return popupDismissed;
    }

    public boolean isGuestAgreed() {
        return guestAgreed;
    }

    public void resetInstance() {
        // Only the static reference is cleared. Code still holding the old object keeps reading
        // and writing it, while the next getInstance builds a fresh one with default fields.
        INSTANCE = null;
        SessionStateManager.getInstance().releaseInstance();
        LogUtil.logDebug("---CrsObLog---releaseMemoryCache call");
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return SessionStateManager.getInstance().getLoginCallback();
    }

    public IGlobalSdkAPICallback.IQrScanResultCallback getQrScanCallback() {
        return SessionStateManager.getInstance().getQrScanCallback();
    }

    public GetConfigBean getInitConfig() {
        return SessionStateManager.getInstance().getGetConfigBean();
    }

    public List<String> getTokenList() {
        return tokenList;
    }

    public void clearUserInfo() {
        // Passes on to SessionStateManager only; the A-side login fields such as userId and
        // sessionKey are not written here.
        SessionStateManager.getInstance().clearUserInfo();
    }


    public RoleInfo getRoleInfo() {
        return SessionStateManager.getInstance().getRoleInfo();
    }

    public String getPrimaryLabel() {
        return SessionStateManager.getInstance().getDisplayName();
    }

    public String getSecondaryLabel() {
        return SessionStateManager.getInstance().getBindTip();
    }


    /**
     * Created lazily on first call, so this never returns null. The same instance is reused until
     * resetInstance discards the session state.
     */
    public DialogManager getDialogManager() {
        return SessionStateManager.getInstance().getDialogManager();
    }
    /*
     * The values below are held by SessionStateManager (the B-side holder of the same session
     * state); these A-side names hand on to it, so a value written under one name is read under
     * the other.
     */

    public void setHelpUrl(String url) {
        SessionStateManager.getInstance().setHelpUrl(url);
    }

    public String getHelpUrl() {
        return SessionStateManager.getInstance().getHelpUrl();
    }

    public void setProtocolUrl(String url) {
        SessionStateManager.getInstance().setProtocolUrl(url);
    }

    public String getProtocolUrl() {
        return SessionStateManager.getInstance().getProtocolUrl();
    }
    /**
     * The legal-terms page of the user centre is the protocol page.
     */
    public String getLegalUrl() {
        return SessionStateManager.getInstance().getProtocolUrl();
    }

    public void setPrivacyUrl(String url) {
        SessionStateManager.getInstance().setPrivacyUrl(url);
    }

    public String getPrivacyUrl() {
        return SessionStateManager.getInstance().getPrivacyUrl();
    }

    public void setPatchUrl(String url) {
        SessionStateManager.getInstance().setPatchUrl(url);
    }

    public void setDefaultLanguage(String language) {
        SessionStateManager.getInstance().setDefaultLanguage(language);
    }

    public void setDefaultCountryCode(String countryCode) {
        SessionStateManager.getInstance().setDefaultCountryCode(countryCode);
    }

    public void setCustomerServiceType(int type) {
        SessionStateManager.getInstance().setCustomerServiceType(type);
    }

    public void setCustomerServiceUrl(String url) {
        SessionStateManager.getInstance().setCustomerServiceUrl(url);
    }

    public String getCustomerUrl() {
        // Reads what setCustomerServiceUrl stored.
        return SessionStateManager.getInstance().getCustomerServiceUrl();
    }

    public void setGoogleTranslateKey(String key) {
        SessionStateManager.getInstance().setGoogleTranslateKey(key);
    }

    public void setTranslationType(String type) {
        SessionStateManager.getInstance().setTranslationType(type);
    }

    public String getTranslationType() {
        return SessionStateManager.getInstance().getTranslationType();
    }

    public void setPushContractContent(String content) {
        SessionStateManager.getInstance().setPushContractContent(content);
    }

    /**
     * The push terms are the push contract text of the config.
     */
    public String getPushTermsText() {
        return SessionStateManager.getInstance().getPushContractContent();
    }

    public void setThirdWebPayUrl(String url) {
        SessionStateManager.getInstance().setThirdWebPayUrl(url);
    }

    public void setReissuePayTypes(List<Integer> payTypes) {
        SessionStateManager.getInstance().setReissuePayTypes(payTypes);
    }

    /**
     * Reads what setReissuePayTypes stored, not the A-side payTypes set by setPayTypes.
     */
    public List<Integer> getReplenishmentPayTypes() {
        return SessionStateManager.getInstance().getReissuePayTypes();
    }

    public void setMaxUserRecoverDays(String days) {
        SessionStateManager.getInstance().setMaxUserRecoverDays(days);
    }

    public void setSpecialLanguagePrivacyContents(List<PrivacyContentBean> contents) {
        SessionStateManager.getInstance().setSpecialLanguagePrivacyContents(contents);
    }

    public void setKgShEnabled(boolean enabled) {
        SessionStateManager.getInstance().setKgShEnabled(enabled);
    }

    public void setTwpEnabled(boolean enabled) {
        SessionStateManager.getInstance().setTwpEnabled(enabled);
    }

    public void setQuickLoginEnabled(boolean enabled) {
        SessionStateManager.getInstance().setQuickLoginEnabled(enabled);
    }

    /**
     * The config's kgQuickLogin switch: logging another device in by scanning its QR code.
     */
    public boolean isQuickLoginEnabled() {
        return SessionStateManager.getInstance().isQuickLoginEnabled();
    }

    public void setLoginType22Supported(boolean supported) {
        SessionStateManager.getInstance().setLoginType22Supported(supported);
    }

    /**
     * The bind types of the config are the login types an account may bind.
     */
    public void setBindTypes(List<Integer> types) {
        SessionStateManager.getInstance().setAllowedLoginTypes(types);
    }

    public void setGuestBindPromptType(int type) {
        SessionStateManager.getInstance().setGuestBindPromptType(type);
    }

    public void setGuestBindPromptDays(int days) {
        SessionStateManager.getInstance().setGuestBindPromptDays(days);
    }

    public int getBindHintType() {
        // Reads what setGuestBindPromptType stored.
        return SessionStateManager.getInstance().getGuestBindPromptType();
    }

    /**
     * In seconds, as setGuestBindPromptDays stores it.
     */
    public int getBindHintInterval() {
        return SessionStateManager.getInstance().getGuestBindPromptSeconds();
    }

    /**
     * The config's network timeout is in seconds.
     */
    public void setNetworkTimeout(int seconds) {
        SessionStateManager.getInstance().setTimeoutSeconds(seconds);
    }

    public void setLoginInProgress(boolean inProgress) {
        // Sets the B-side flag; setLoginPending writes the A-side loginPending instead, and
        // resetLoginState clears both.
        SessionStateManager.getInstance().setLoginInProgress(inProgress);
    }

    public void setLoginBean(LoginBean loginBean) {
        SessionStateManager.getInstance().setLoginBean(loginBean);
    }

    public void updateLoginInfo(LoginBean loginBean) {
        // Makes the same call as setLoginBean and updateUserInfo.
        SessionStateManager.getInstance().setLoginBean(loginBean);
    }

    public boolean isTokenLoginEnabled() {
        // Returns the same value as isTokenLoginUiAllowed.
        return SessionStateManager.getInstance().isShowTokenLoginPage();
    }

    public void setNativeLoginResultListener(NativeLoginResultListener listener) {
        // Same target as setNativeLoginListener.
        SessionStateManager.getInstance().setNativeLoginListener(listener);
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginListener() {
        // Alias of getLoginCallback; getLogoutListener below is likewise an alias of
        // getLogoutCallback.
        return SessionStateManager.getInstance().getLoginCallback();
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutListener() {
        return SessionStateManager.getInstance().getLogoutCallback();
    }

    /**
     * The extra handed to the login callback, as LoginNavigator hands it: the display name.
     */
    public String getLoginExtra() {
        return SessionStateManager.getInstance().getDisplayName();
    }

    /**
     * The login type of the signed-in user as a string, or null when no user is stored.
     */
    public String getCurrentLoginType() {
        UserInfo info = SessionStateManager.getInstance().getUserInfo();
        // Reads the user once into a local, so the null check and getType see the same object.
        return info == null ? null : info.getType();
    }

    /**
     * Ends the login in progress: no login runs and no user is stored until the next login.
     */
    public void resetLoginState() {
        // Clears both the A-side and the B-side flag, so isLoginPending agrees with
        // SessionStateManager. userId, loginSession and the other A-side login fields keep their
        // values.
        loginPending = false;
        SessionStateManager.getInstance().setLoginInProgress(false);
        SessionStateManager.getInstance().clearUserInfo();
    }

    /**
     * The app key and package of a bound user, as BindUserUIDPlatform keeps them (null clears).
     */
    public void setBindUserInfo(StringTriple triple) {
        stringTriple = triple;
    }

    public void setPlatform(String platform) {
        // platform is declared just below, starts null and is stored only here.
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    private String platform;

    /**
     * The push part of the config (its contract text), or null before the config arrives.
     */
    public GetConfigBean.PushContract getPushConfig() {
        // Reads the config once, so the null check and getPushContract use the same object even if
        // setInitConfig runs on another thread in between.
        GetConfigBean config = SessionStateManager.getInstance().getGetConfigBean();
        return config == null ? null : config.getPushContract();
    }
}
