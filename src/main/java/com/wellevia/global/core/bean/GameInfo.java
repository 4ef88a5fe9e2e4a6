package com.wellevia.global.core.bean;

/**
 * The game role the player is on, as the game reports it.
 */
public class GameInfo {

    private String roleId;
    private String serverId;
    private String vip;
    private String level;
    private String offlineTime;
    private String extraJSONInfo;

    /**
     * The role the game reported last (role login, create or update).
     */
    public void setRole(String roleId, String serverId, String vip, String level) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.vip = vip;
        this.level = level;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public String getExtraJSONInfo() {
        return extraJSONInfo;
    }
}
