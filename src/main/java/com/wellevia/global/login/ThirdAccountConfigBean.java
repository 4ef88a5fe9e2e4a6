package com.wellevia.global.login;

import java.util.Map;

/**
 * Third-party account settings that come with the init config: Crunchyroll web login, RuStore
 * billing and the Adjust event tokens.
 */
public class ThirdAccountConfigBean {

    private CrConfig crConfig;
    private RuStoreConfig rustore;
    private AdjustEvent adjustEvent;

    public CrConfig getCrConfig() {
        return crConfig;
    }

    public RuStoreConfig getRustore() {
        return rustore;
    }

    public AdjustEvent getAdjustEvent() {
        return adjustEvent;
    }

    /**
     * OAuth client of the Crunchyroll web login.
     */
    public static class CrConfig {

        private String clientId;
        private String redirectUrl;
        private String baseUrl;

        public String getClientId() {
            return clientId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    /**
     * RuStore console application id.
     */
    public static class RuStoreConfig {

        private String appId;

        public String getAppId() {
            return appId;
        }
    }

    /**
     * Adjust event tokens to register.
     */
    public static class AdjustEvent {

        private Map<String, String> eventTokens;

        public Map<String, String> getEventTokens() {
            return eventTokens;
        }
    }
}
