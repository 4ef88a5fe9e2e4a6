/*
 * Holds the account list from a response and turns each entry into a DeviceToken. toDeviceToken
 * copies the uid as text, along with the token, last login time and login count. It replaces a
 * null username or avatar with an empty string, and picks the type from loginType.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

/**
 * Accounts the server remembers for this device.
 */
public class TokenList {

    private List<Token> tokens;

    public List<Token> getTokens() {
        return tokens;
    }

    public static class Token {
        private int uid;
        private String token;
        private String username;
        private String avatar;
        private long lastLoginTime;
        private int loginCount;
        private int loginType;

        public int getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public int getLoginType() {
            return loginType;
        }

        public DeviceToken toDeviceToken() {
            DeviceToken deviceToken = new DeviceToken();
            // uid is an int here but text on DeviceToken; for example 42 becomes "42".
            deviceToken.setUid(String.valueOf(uid));
            deviceToken.setToken(token);
            // A null username or avatar becomes "", so these DeviceToken fields are never null.
            deviceToken.setUsername(username == null ? "" : username);
            deviceToken.setAvatar(avatar == null ? "" : avatar);
            deviceToken.setLastLoginTime(lastLoginTime);
            deviceToken.setLoginCount(loginCount);
            // Guest entries get type "ge" and an empty third type. Every other loginType gets
            // "third", with its name from ConvertUtil.getLoginType.
            if (loginType == GlobalSDKPlatform.ILoginType.GUEST) {
                deviceToken.setType("ge");
                deviceToken.setThirdType("");
            } else {
                deviceToken.setType("third");
                deviceToken.setThirdType(ConvertUtil.getLoginType(loginType));
            }
            return deviceToken;
        }
    }
}
