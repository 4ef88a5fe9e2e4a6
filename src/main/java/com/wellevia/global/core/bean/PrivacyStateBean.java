package com.wellevia.global.core.bean;

import java.util.List;

/**
 * Privacy contracts the device still has to accept.
 */
public class PrivacyStateBean {

    private List<PrivacyContent> privacyContractV3;
    private String privacyContractExplain;

    public List<PrivacyContent> getPrivacyContractV3() {
        return privacyContractV3;
    }

    public String getPrivacyContractExplain() {
        return privacyContractExplain;
    }

    /**
     * One contract: its text and link.
     */
    public static class PrivacyContent {

        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
