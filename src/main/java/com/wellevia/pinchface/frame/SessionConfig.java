/*
 * Process-wide holder for session identity, meaning the app id and key, user, token, role, server,
 * sandbox flag and extra data. It is filled in bulk from a PinchFaceConfig through loadConfig and
 * then updated piecemeal by the setters. getInstance creates the instance lazily with
 * double-checked locking on a volatile field, so all threads share one instance.
 */
package com.wellevia.pinchface.frame;

import com.wellevia.pinchface.open.PinchFaceConfig;

public class SessionConfig {

    private String oneAppKey;

    private String roleId;

    private String serverId;

    private String extraData;

    private int sandbox;

    private boolean initialized;

    private int oneAppId;

    private String userId;

    private String token;

    private static volatile SessionConfig instance;

    public static SessionConfig getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SessionConfig.class) {
                if (instance == null) {
                    instance = new SessionConfig();
                }
            }
        }
        return instance;
    }

    public int getOneAppId() {
        return oneAppId;
    }

    /**
     * Overwrites every field except extraData and initialized. Calling it again therefore also
     * discards user, token, role and server values set earlier through the setters.
     */
    public void loadConfig(PinchFaceConfig config) {
        this.oneAppId = config.getOneAppId();
        this.oneAppKey = config.getOneAppKey();
        this.userId = config.getUserId();
        this.token = config.getToken();
        this.roleId = config.getRoleId();
        this.serverId = config.getServerId();
        this.sandbox = config.getSandbox();
    }

    /**
     * The user and token are replaced together, so a mismatched pair is never stored by this call.
     */
    public void setUserAndToken(String userId, String token){
        this.userId = userId;
        this.token = token;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setRoleAndServer(String roleId, String serverId) {
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public void setInitialized(boolean initialized){
        this.initialized = initialized;
    }

    private SessionConfig() {
    }

    public String getOneAppKey() {
        return this.oneAppKey;
    }

    public String getRoleId() {
        return this.roleId;
    }


    public int getSandbox() {
        return this.sandbox;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getExtraData() {
        return this.extraData;
    }

    public String getToken() {
        return this.token;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

}
