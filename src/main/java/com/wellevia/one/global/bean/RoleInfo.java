/*
 * Mutable bean with one String field per role attribute and a plain getter and setter for each.
 * Nothing is validated or converted, so every field starts null and stays whatever text the setter
 * was given.
 */
package com.wellevia.one.global.bean;

/**
 * A game role of the account on one server.
 */
public class RoleInfo {
    /**
     * Any field may still be null when the role is read, because no field is required by the
     * constructor and each setter accepts null.
     */
    private String userId;
    private String roleId;
    private String roleName;
    private String gender;
    /**
     * lev is text, so comparing levels needs parsing by the caller, and an empty or non-numeric
     * value is possible.
     */
    private String lev;
    private String occupation;
    /**
     * lastLogin is kept as a plain String; no date format is enforced here, so ordering roles by
     * it only works if every value uses the same sortable form.
     */
    private String lastLogin;
    private String serverId;
    private String serverName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
