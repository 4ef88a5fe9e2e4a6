/*
 * Mutable bean pairing the session's uid and token with the current role's roleId, serverId, lv
 * and vip, all Strings with plain accessors. Nothing here refreshes it, so its setters must be
 * called again whenever the player or the role changes.
 */
package com.wellevia.one.global.bean;

/**
 * The current player and role, kept for the mainland function SDK.
 */
public class UserRoleInfo {
    private String uid;
    private String token;
    private String roleId;
    private String serverId;
    /**
     * lv and vip are text; a caller that needs numbers must parse them itself.
     */
    private String lv;
    private String vip;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
