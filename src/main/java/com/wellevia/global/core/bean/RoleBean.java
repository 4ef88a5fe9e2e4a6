/*
 * Read-only holder of one role's details. The class has getters only and never assigns its fields,
 * so nothing in this class gives them a value. Every field, level included, is a String.
 */
package com.wellevia.global.core.bean;

/**
 * A game role of the user on one server.
 */
public class RoleBean {

    private String userId;
    private String roleId;
    private String roleName;
    private String gender;
    /**
     * Level is kept as text, so no numeric range is checked here.
     */
    private String lev;
    private String occupation;
    private String lastLogin;
    private String serverId;
    private String serverName;

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGender() {
        return gender;
    }

    public String getLev() {
        return lev;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
