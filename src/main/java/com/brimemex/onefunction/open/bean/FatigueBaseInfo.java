/*
 * A bean with setters only: all fields are private and nothing here reads them. So the values
 * leave the object only through reflection-based serialization, where each field name is a key.
 * Renaming a field therefore changes the key the receiving side looks for.
 */
package com.brimemex.onefunction.open.bean;

/**
 * The anti-addiction record of the user as the function SDK hands it to the game; the field names
 * are those of the game's AntiAddictionInfo, into which it is converted by JSON.
 */
public class FatigueBaseInfo {
    /**
     * A field never set keeps its Java default: null for strings and 0 for numbers. In the output,
     * an absent value cannot be told apart from a real zero.
     */
    private String appId;
    private String userId;
    private int status;
    private int heartbeatInterval;
    private int newHeartbeatInterval;
    private int bannedType;
    private String breakNotice;
    private String bannedReason;
    private int realUser;
    private int civicType;
    private int gender;
    private int age;
    private int accountType;
    private long dayOnlineDuration;
    private String requestIp;
    private int realNameAuthCategory;
    private String wmAuthTips;

    /**
     * Each setter stores its argument unchanged, with no null or range check. For example,
     * setAge(-1) keeps -1.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setNewHeartbeatInterval(int newHeartbeatInterval) {
        this.newHeartbeatInterval = newHeartbeatInterval;
    }

    public void setBannedType(int bannedType) {
        this.bannedType = bannedType;
    }

    public void setBreakNotice(String breakNotice) {
        this.breakNotice = breakNotice;
    }

    public void setBannedReason(String bannedReason) {
        this.bannedReason = bannedReason;
    }

    public void setRealUser(int realUser) {
        this.realUser = realUser;
    }

    public void setCivicType(int civicType) {
        this.civicType = civicType;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setDayOnlineDuration(long dayOnlineDuration) {
        this.dayOnlineDuration = dayOnlineDuration;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public void setRealNameAuthCategory(int realNameAuthCategory) {
        this.realNameAuthCategory = realNameAuthCategory;
    }

    public void setWmAuthTips(String wmAuthTips) {
        this.wmAuthTips = wmAuthTips;
    }
}
