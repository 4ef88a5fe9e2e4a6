/*
 * Holds the server's init config for the game as read-only values: switches, URLs, keys, language
 * lists, login and bind type codes, privacy texts and nested configs for AIHelp, AppsFlyer, push
 * and third-party accounts. No field has a setter, so values come only from whatever builds the
 * object, and any field left unset stays null or 0. toString prints only a subset of the fields.
 * CustomerServiceType maps the customer service modes to the integer codes customerServiceType
 * holds.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.login.LoginConfig;

import java.util.List;

/**
 * Init config the server sends for the game.
 */
public class GetConfigBean {

    /**
     * An int switch that is never set reads 0, the same as an explicit 0.
     */
    private int kgLog;
    private AIHelpConfigBean aiHelpConfig;
    private String adidFacebook;
    private AppsFlyerConfig appsFlyerConfig;
    private long timestamp;
    private int kgRoleLoginLog;
    private int roleLoginLogInterval;
    /**
     * AllConfigBean keeps its own LoginConfig next to this object, so this reference and that one
     * are not tied together.
     */
    private LoginConfig thirdAccountConfigBean;
    /**
     * List fields are null, not empty, when unset, and each getter returns the stored list itself,
     * so a caller that changes it changes this config.
     */
    private List<String> domains;
    private List<String> activityProHosts;
    private List<String> languages;
    private String languageDefault;
    private String urlHelp;
    private String urlProtocol;
    /**
     * Login and bind types are integer codes; this class gives them no names.
     */
    private List<Integer> loginTypes;
    private List<Integer> bindTypes;
    private int privacyType;
    private String urlPrivacy;
    private PrivacyContentBean privacyContent;
    /**
     * Each entry carries its own language; privacyContent is a separate single entry outside this
     * list.
     */
    private List<PrivacyContentBean> specialLanguagePrivacyContents;
    private PushContract pushContract;
    private int networkTimeout;
    private String googleTranslateKey;
    private String translationType;
    private int kgShareCode;
    private int kgSh;
    private int twpKg;
    private String thirdWebPayUrl;
    private String officialWebPayUrl;
    private int kgUnbind;
    private int kgQuickLogin;
    private int guestBindPromptType;
    private int guestBindPromptDays;
    private String webLoginCallbackUrl;
    private String proHostImapi;
    private String clientPublicKey;
    /**
     * A day count held as a String, so a caller that needs a number must parse it and handle null
     * or non-numeric text.
     */
    private String maxUserRecoverDays;
    private List<Integer> reissuePayTypes;
    /**
     * Compared with CustomerServiceType codes: 3 matches ZENDESK, while 0 or 4 match no constant.
     */
    private int customerServiceType;
    private String customerServiceUrl;
    private String defaultCountryCode;
    private String patchUrl;
    /**
     * A list of integers, unlike the other kg switches, which are single ints.
     */
    private List<Integer> kgGoogleCaptcha;
    private String gameRenderConfigUrl;
    private int allowTokenLoginUi;
    private int uploadLogSwitch;
    private String uploadLogUrl;
    private String devUploadLogUrl;

    public int getKgLog() {
        return kgLog;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public AppsFlyerConfig getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getKgRoleLoginLog() {
        return kgRoleLoginLog;
    }

    public int getRoleLoginLogInterval() {
        return roleLoginLogInterval;
    }

    public LoginConfig getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }

    public List<String> getDomains() {
        return domains;
    }

    public List<String> getActivityProHosts() {
        return activityProHosts;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public List<Integer> getBindTypes() {
        return bindTypes;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public String getUrlPrivacy() {
        return urlPrivacy;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public List<PrivacyContentBean> getSpecialLanguagePrivacyContents() {
        return specialLanguagePrivacyContents;
    }

    public PushContract getPushContract() {
        return pushContract;
    }

    public int getNetworkTimeout() {
        return networkTimeout;
    }

    public String getGoogleTranslateKey() {
        return googleTranslateKey;
    }

    public String getTranslationType() {
        return translationType;
    }

    public int getKgShareCode() {
        return kgShareCode;
    }

    public int getKgSh() {
        return kgSh;
    }

    public int getTwpKg() {
        return twpKg;
    }

    public String getThirdWebPayUrl() {
        return thirdWebPayUrl;
    }

    public String getOfficialWebPayUrl() {
        return officialWebPayUrl;
    }

    public int getKgUnbind() {
        return kgUnbind;
    }

    public int getKgQuickLogin() {
        return kgQuickLogin;
    }

    public int getGuestBindPromptType() {
        return guestBindPromptType;
    }

    public int getGuestBindPromptDays() {
        return guestBindPromptDays;
    }

    public String getWebLoginCallbackUrl() {
        return webLoginCallbackUrl;
    }

    public String getProHostImapi() {
        return proHostImapi;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    public String getMaxUserRecoverDays() {
        return maxUserRecoverDays;
    }

    public List<Integer> getReissuePayTypes() {
        return reissuePayTypes;
    }

    public int getCustomerServiceType() {
        return customerServiceType;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public List<Integer> getKgGoogleCaptcha() {
        return kgGoogleCaptcha;
    }

    public String getGameRenderConfigUrl() {
        return gameRenderConfigUrl;
    }

    public int getAllowTokenLoginUi() {
        return allowTokenLoginUi;
    }

    /**
     * 1 shows the log-upload entry in the user centre.
     */
    public int getUploadLogSwitch() {
        return uploadLogSwitch;
    }

    public String getUploadLogUrl() {
        return uploadLogUrl;
    }

    /**
     * The developers' log-upload page; empty hides its entry.
     */
    public String getDevUploadLogUrl() {
        return devUploadLogUrl;
    }

    @Override
    public String toString() {
        // Prints only eight fields, leaving out keys and URLs.
        return "GetConfigBean{" +
                "kgLog=" + kgLog +
                ", languages=" + languages +
                ", languageDefault='" + languageDefault + '\'' +
                ", loginTypes=" + loginTypes +
                ", bindTypes=" + bindTypes +
                ", privacyType=" + privacyType +
                ", customerServiceType=" + customerServiceType +
                ", domains=" + domains +
                '}';
    }

    /**
     * Nested object holding only devKey; getAppsFlyerConfig returns null when the config has none.
     */
    public static class AppsFlyerConfig {
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }

    /**
     * Nested object holding only the push contract text.
     */
    public static class PushContract {
        private String content;

        public String getContent() {
            return content;
        }
    }

    /**
     * There is no lookup from code to constant, so callers compare an int with getCode().
     */
    public enum CustomerServiceType {
        AI_HELP(1),
        IWPLAY(2),
        ZENDESK(3);

        /**
         * The code is fixed per constant and differs from ordinal (AI_HELP has ordinal 0 but code
         * 1), so ordinal() must not be compared with customerServiceType.
         */
        private final int code;

        CustomerServiceType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
