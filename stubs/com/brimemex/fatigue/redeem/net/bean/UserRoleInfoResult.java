/*
 * Each immutable bean holds one role, and UserRoleInfoManager filters the beans by user id and by
 * server id, which it compares as text; the outer class has no members of its own.
 */
package com.brimemex.fatigue.redeem.net.bean;

/**
 * Stand-in for the fatigue SDK's role-list answer (the maker's SDK, absent).
 */
public class UserRoleInfoResult {

    /** One game role of a user. */
    public static class UserRoleInfoBean {
        private final String userId;
        private final String roleId;
        private final String roleName;
        private final String gender;
        private final String lev;
        private final String occupation;
        private final String lastLogin;
        private final String serverId;
        private final String serverName;

        public UserRoleInfoBean(String userId, String roleId, String roleName, String gender, String lev,
                                String occupation, String lastLogin, String serverId, String serverName) {
            this.userId = userId;
            this.roleId = roleId;
            this.roleName = roleName;
            this.gender = gender;
            this.lev = lev;
            this.occupation = occupation;
            this.lastLogin = lastLogin;
            this.serverId = serverId;
            this.serverName = serverName;
        }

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
}
