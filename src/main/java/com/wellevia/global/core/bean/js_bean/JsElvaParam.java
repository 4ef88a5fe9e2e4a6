package com.wellevia.global.core.bean.js_bean;

/**
 * The role the event page opens customer service for.
 */
public class JsElvaParam {

    private String roleId;
    private String roleName;
    private String serverId;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }
}
