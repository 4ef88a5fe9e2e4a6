package com.wellevia.global.core.moudle.login;

/**
 * PlayStation sign-in (third type 23, "playstation"). Like the other web logins it starts from a
 * login page url the server hands out (UserApi.getPlaystationLoginUrl).
 */
public class PlaystationPlatform {

    /**
     * The server's answer to the login url request.
     */
    public static class LoginUrlBean {
        private String loginUrl;

        public String getLoginUrl() {
            return loginUrl;
        }

        public void setLoginUrl(String loginUrl) {
            this.loginUrl = loginUrl;
        }
    }
}
