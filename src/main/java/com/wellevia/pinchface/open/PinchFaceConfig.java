/*
 * Holds the settings for starting the pinch-face SDK: app id and key, optional user, role, server
 * and sandbox values, and an init callback. Values are gathered in the nested Builder and copied
 * into a PinchFaceConfig by build, after which the config offers only getters.
 */
package com.wellevia.pinchface.open;

import com.wellevia.pinchface.annotation.Keep;
import com.wellevia.pinchface.open.callback.PFInitCallback;

@Keep
public class PinchFaceConfig {

    private final int oneAppId;
    private final String oneAppKey;
    /**
     * Null unless Builder.setPfInitCallback was called.
     */
    private PFInitCallback pfInitCallback;

    private final String userId;
    private final String token;
    private final String roleId;
    private final String serverId;
    /**
     * Defaults to 0 when setSandbox is never called; string fields left unset stay null.
     */
    private final int sandbox;

    /**
     * Copies builder fields one by one, so setter calls made on the builder after build do not
     * change this instance.
     */
    private PinchFaceConfig(Builder builder) {
        this.oneAppId = builder.oneAppId;
        this.oneAppKey = builder.oneAppKey;
        this.userId = builder.userId;
        this.token = builder.token;
        this.roleId = builder.roleId;
        this.serverId = builder.serverId;
        this.sandbox = builder.sandbox;
        this.pfInitCallback = builder.pfInitCallback;
    }

    public int getOneAppId() {
        return oneAppId;
    }

    public String getOneAppKey() {
        return oneAppKey;
    }

    public PFInitCallback getPfInitCallback() {
        return pfInitCallback;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getSandbox() {
        return sandbox;
    }

    public String getServerId() {
        return serverId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Keep
    public static class Builder {
        private final int oneAppId;
        private final String oneAppKey;
        private PFInitCallback pfInitCallback;

        private String userId;
        private String token;
        private String roleId;
        private String serverId;
        private int sandbox;

        /**
         * App id and key are the only required values and cannot be changed after construction.
         */
        public Builder(int oneAppId, String oneAppKey) {
            this.oneAppId = oneAppId;
            this.oneAppKey = oneAppKey;
        }

        public PinchFaceConfig build() {
            return new PinchFaceConfig(this);
        }

        public Builder setPfInitCallback(PFInitCallback pfInitCallback) {
            this.pfInitCallback = pfInitCallback;
            return this;
        }

        /**
         * Sets both fields together; passing null for one clears any earlier value.
         */
        public Builder setRoleInfo(String roleId, String serverId) {
            this.roleId = roleId;
            this.serverId = serverId;
            return this;
        }

        public Builder setSandbox(int sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder setUserInfo(String userId, String token) {
            this.userId = userId;
            this.token = token;
            return this;
        }
    }


}
