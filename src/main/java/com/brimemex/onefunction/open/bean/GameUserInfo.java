package com.brimemex.onefunction.open.bean;

/**
 * The game's current role as the function SDK's modules read it: the user's uid and token, the
 * role, its level and vip level, and its server.
 */
public class GameUserInfo {
    public String uid;
    public String token;
    public String roleId;
    public String lv;
    public String vip;
    public int serverId;

    @Override
    public String toString() {
        return "GameUserInfo{uid=" + uid + ", roleId=" + roleId + ", lv=" + lv + ", vip=" + vip + ", serverId=" + serverId + "}";
    }

    public static class Builder {
        private final GameUserInfo info = new GameUserInfo();

        public Builder setUid(String uid) {
            info.uid = uid;
            return this;
        }

        public Builder setToken(String token) {
            info.token = token;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setLv(String lv) {
            info.lv = lv;
            return this;
        }

        public Builder setVip(String vip) {
            info.vip = vip;
            return this;
        }

        public Builder setServerId(int serverId) {
            info.serverId = serverId;
            return this;
        }

        public GameUserInfo build() {
            return info;
        }
    }
}
