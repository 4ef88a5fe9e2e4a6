package com.wellevia.global.core.web.models;

/**
 * The game's user and role, passed to pages (getDeviceInfo, survey URLs).
 */
public class GameUserInfo {
    public String appId;
    public String uid;
    public String token;
    public String serviceId;
    public String serviceName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleVip;
    public String avatar;

    @Override
    public String toString() {
        return "GameUserInfo{uid=" + uid + ", serviceId=" + serviceId + ", roleId=" + roleId + "}";
    }
}
