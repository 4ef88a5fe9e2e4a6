package com.wellevia.global.core.bean;

/**
 * The game role the player is on; built by the game side through Builder.
 */
public class RoleInfo {

    private String roleId;
    private String serverId;

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public static class Builder {
        private final RoleInfo roleInfo = new RoleInfo();

        public Builder setRoleId(String roleId) {
            roleInfo.roleId = roleId;
            return this;
        }

        public Builder setServerId(String serverId) {
            roleInfo.serverId = serverId;
            return this;
        }

        public RoleInfo build() {
            return roleInfo;
        }
    }
}
