/*
 * Holds the per-platform login settings as one object whose fields are small value classes. Each
 * getter returns its platform's settings, or null when that field was never given a value, so
 * callers must check before use. HuaweiConfig reuses ThirdLoginConfig's client id and redirect
 * URI, and InfiplayConfig reuses SteamLoginConfig's single URL. appleConfig and mailRuConfig use
 * the generic ThirdLoginConfig and OAuthConfig shapes instead of their own classes.
 */
package com.wellevia.global.login;

import java.util.Map;

/**
 * Third-party login settings the SDK gets from its init config. Each value is stored encrypted
 * (CipherUtils) and decrypted by the platform that reads it.
 */
public class LoginConfig {

    /**
     * No constructor takes these fields, and only steamConfig has a setter. Every other field
     * therefore keeps the value it had when the object was built, which is null by default.
     */
    private GoogleConfig googleConfig;
    private ThirdLoginConfig appleConfig;
    private CrConfig crConfig;
    private LineConfig lineConfig;
    private NaverLoginConfig naverLoginConfig;
    private TwitterLoginConfig twitterConfig;
    private SteamLoginConfig steamConfig;
    private OAuthConfig mailRuConfig;
    private InfiplayConfig infiPlayConfig;
    private HuaweiConfig huaweiConfig;
    private ConsoleConfig consoleConfig;
    private TapTapConfig tapTapConfig;
    private AdConfig adConfig;
    /**
     * Unlike the other settings, this is a bare string and not wrapped in a per-platform class.
     */
    private String apjPublicKey;

    public GoogleConfig getGoogleConfig() {
        return googleConfig;
    }

    public ThirdLoginConfig getAppleConfig() {
        return appleConfig;
    }

    public CrConfig getCrConfig() {
        return crConfig;
    }

    public LineConfig getLineConfig() {
        return lineConfig;
    }

    public NaverLoginConfig getNaverLoginConfig() {
        return naverLoginConfig;
    }

    public TwitterLoginConfig getTwitterConfig() {
        return twitterConfig;
    }

    public SteamLoginConfig getSteamConfig() {
        return steamConfig;
    }

    /**
     * This is the only mutator in the outer class. Later getSteamConfig calls return the new
     * object, and passing null removes the setting.
     */
    public void setSteamConfig(SteamLoginConfig steamConfig) {
        this.steamConfig = steamConfig;
    }

    public OAuthConfig getMailRuConfig() {
        return mailRuConfig;
    }

    public InfiplayConfig getInfiPlayConfig() {
        return infiPlayConfig;
    }

    public HuaweiConfig getHuaweiConfig() {
        return huaweiConfig;
    }

    /** RuStore console settings, for RuStore billing. */
    public ConsoleConfig getConsoleConfig() {
        return consoleConfig;
    }

    public TapTapConfig getTapTapConfig() {
        return tapTapConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    /** Public key the APJ account password is encrypted with. */
    public String getApjPublicKey() {
        return apjPublicKey;
    }

    /** Client id and redirect URI of a web OAuth login (Apple). */
    public static class ThirdLoginConfig {
        /**
         * The fields in the nested config classes are not final, but they have no setters, so each
         * object keeps the values its constructor was given.
         */
        private String clientId;
        private String redirectUri;

        public ThirdLoginConfig(String clientId, String redirectUri) {
            this.clientId = clientId;
            this.redirectUri = redirectUri;
        }

        public String getClientId() {
            return clientId;
        }

        public String getRedirectUri() {
            return redirectUri;
        }
    }

    public static class HuaweiConfig extends ThirdLoginConfig {
        private String clientSecret;

        /**
         * The argument order is id, secret, redirect, which differs from the super constructor's
         * id, redirect. Swapping two of these strings still compiles, so check the order at each
         * call site.
         */
        public HuaweiConfig(String clientId, String clientSecret, String redirectUri) {
            super(clientId, redirectUri);
            this.clientSecret = clientSecret;
        }

        public String getClientSecret() {
            return clientSecret;
        }
    }

    public static class GoogleConfig {
        private String webClientId;
        private String googleAndroidClientId;
        private String oauth2Redirect;
        private String safetyNetKey;
        private String recaptchaKey;

        /**
         * Takes five strings of the same type in a fixed order. A misplaced argument compiles
         * without error and only shows up when sign-in runs.
         */
        public GoogleConfig(String webClientId, String googleAndroidClientId, String oauth2Redirect,
                            String safetyNetKey, String recaptchaKey) {
            this.webClientId = webClientId;
            this.googleAndroidClientId = googleAndroidClientId;
            this.oauth2Redirect = oauth2Redirect;
            this.safetyNetKey = safetyNetKey;
            this.recaptchaKey = recaptchaKey;
        }

        public String getWebClientId() {
            return webClientId;
        }

        public String getGoogleAndroidClientId() {
            return googleAndroidClientId;
        }

        public String getOauth2Redirect() {
            return oauth2Redirect;
        }

        /** reCAPTCHA v2 (SafetyNet) site key. */
        public String getSafetyNetKey() {
            return safetyNetKey;
        }

        /** reCAPTCHA Enterprise site key. */
        public String getRecaptchaKey() {
            return recaptchaKey;
        }
    }

    public static class CrConfig {
        private String clientId;
        /**
         * Named redirectUrl, while ThirdLoginConfig uses redirectUri. The two classes share no
         * type, so neither can stand in for the other.
         */
        private String redirectUrl;
        private String loadBaseUrl;

        public CrConfig(String clientId, String redirectUrl, String loadBaseUrl) {
            this.clientId = clientId;
            this.redirectUrl = redirectUrl;
            this.loadBaseUrl = loadBaseUrl;
        }

        public String getClientId() {
            return clientId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getLoadBaseUrl() {
            return loadBaseUrl;
        }
    }

    public static class LineConfig {
        private String channelId;

        public LineConfig(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    /** Naver login app, also used by the Naver Cafe community (loungeId). */
    public static class NaverLoginConfig {
        private String clientId;
        private String clientSecret;
        private String loungeId;
        /** "1" turns on the Cafe screenshot detector. */
        private String screenShotFlag;

        /**
         * screenShotFlag is kept as text, so callers compare strings and do not parse a number.
         */
        public NaverLoginConfig(String clientId, String clientSecret, String loungeId, String screenShotFlag) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.loungeId = loungeId;
            this.screenShotFlag = screenShotFlag;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public String getLoungeId() {
            return loungeId;
        }

        public String getScreenShotFlag() {
            return screenShotFlag;
        }
    }

    public static class TwitterLoginConfig {
        private String key;
        private String secret;
        private String loginUrl;

        /**
         * Key and secret come first and loginUrl last. All three are strings, so the compiler
         * cannot catch a swap.
         */
        public TwitterLoginConfig(String key, String secret, String loginUrl) {
            this.key = key;
            this.secret = secret;
            this.loginUrl = loginUrl;
        }

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }

        public String getLoginUrl() {
            return loginUrl;
        }
    }

    /** A login that only needs the address of its web page (Steam). */
    public static class SteamLoginConfig {
        private String loginUrl;

        public SteamLoginConfig(String loginUrl) {
            this.loginUrl = loginUrl;
        }

        public String getLoginUrl() {
            return loginUrl;
        }
    }

    /**
     * Adds no fields or behaviour. An InfiplayConfig can be passed wherever a SteamLoginConfig is
     * expected, but the two getters keep them in separate fields.
     */
    public static class InfiplayConfig extends SteamLoginConfig {
        public InfiplayConfig(String loginUrl) {
            super(loginUrl);
        }
    }

    /** Client id and key of an app registered with an OAuth provider (Mail.ru). */
    public static class OAuthConfig {
        private String clientId;
        private String clientKey;

        /**
         * The id comes first and the key second, matching the getter names.
         */
        public OAuthConfig(String clientId, String clientKey) {
            this.clientId = clientId;
            this.clientKey = clientKey;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientKey() {
            return clientKey;
        }
    }

    /** App registered in the RuStore console. */
    public static class ConsoleConfig {
        private String appId;

        public ConsoleConfig(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    /** TapTap developer app, for TapTap billing. */
    public static class TapTapConfig {
        private String clientId;
        private String clientToken;

        /**
         * Both values are stored as given, and getters return them unchanged.
         */
        public TapTapConfig(String clientId, String clientToken) {
            this.clientId = clientId;
            this.clientToken = clientToken;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientToken() {
            return clientToken;
        }
    }

    /** Attribution settings. */
    public static class AdConfig {
        /** Adjust event tokens, by SDK event name. */
        private Map<String, String> adjustParams;

        /**
         * The map is stored and returned as passed, with no copy. Changes the caller makes later
         * show through getAdjustParams, and a null map stays null.
         */
        public AdConfig(Map<String, String> adjustParams) {
            this.adjustParams = adjustParams;
        }

        public Map<String, String> getAdjustParams() {
            return adjustParams;
        }
    }
}
