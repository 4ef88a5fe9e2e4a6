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
