/*
 * Mutable bean with four String fields, roleId, serverId, vip and lv, set through setters or by
 * the JSON parsing. No field is checked, so any may be null, empty or non-numeric.
 */
package com.wellevia.one.global.bean;

/**
 * Role data the game sends with role tracking events (parsed from the engine's JSON).
 */
public class TrackRoleInfo {
    private String roleId;
    private String serverId;
    /**
     * vip and lv stay text as the engine sent them.
     */
    private String vip;
    private String lv;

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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }
}
