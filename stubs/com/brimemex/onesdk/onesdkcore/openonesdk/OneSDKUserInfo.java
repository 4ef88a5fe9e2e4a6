package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Stand-in for the OneSDK core's game role (the maker's OneSDK core, absent): role, zone (server),
 * vip and level.
 */
public class OneSDKUserInfo {
    private String roleId;
    private int zoneId;
    private String vip;
    private String lv;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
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
