/*
 * Holds the server's verdict on stored tokens: one TokenStatus per token, each with a user id, the
 * token, its login type and an expire flag.
 */
package com.wellevia.global.core.bean;

import java.util.List;

/**
 * Server check of the tokens saved on this device.
 */
public class TokenResults {

    private List<TokenStatus> userTokenList;

    public List<TokenStatus> getUserTokenList() {
        return userTokenList;
    }

    public static class TokenStatus {
        private String userId;
        private String token;
        private int loginType;
        /**
         * Stays false, the Java default for boolean, when never assigned.
         */
        private boolean expire;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public int getLoginType() {
            return loginType;
        }

        public boolean isExpire() {
            return expire;
        }
    }
}
