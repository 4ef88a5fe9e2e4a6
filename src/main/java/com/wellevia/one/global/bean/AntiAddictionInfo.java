/*
 * Carries the player's anti-addiction state as flat properties with no logic: every setter stores
 * its argument unchanged and every getter returns it. Because the copy in matches by property
 * name, renaming a field or its getter and setter can stop that value from arriving.
 */
package com.wellevia.one.global.bean;

/**
 * Anti-addiction (fatigue) state of the player. Field names match the fatigue SDK's base info, which is copied in by a JSON round trip.
 */
public class AntiAddictionInfo {
    private String appId;
    private String userId;
    /**
     * status, bannedType, realUser, civicType, gender, accountType and realNameAuthCategory are
     * bare int codes. No constants or range checks are defined here, and each reads 0 when never
     * set.
     */
    private int status;
    /**
     * The two heartbeat intervals are held side by side. Setting one does not change the other, so
     * a reader must choose which one to use.
     */
    private int heartbeatInterval;
    private int newHeartbeatInterval;
    private int bannedType;
    /**
     * breakNotice, bannedReason and wmAuthTips are free text and stay null unless set.
     */
    private String breakNotice;
    private String bannedReason;
    private int realUser;
    private int civicType;
    private int gender;
    /**
     * age is an int with no bounds check, so negative or zero values pass through unchanged.
     */
    private int age;
    private int accountType;
    /**
     * dayOnlineDuration is the only long field, so values beyond the int range survive the copy.
     * Its unit is not fixed by this class.
     */
    private long dayOnlineDuration;
    private String requestIp;
    private int realNameAuthCategory;
    private String wmAuthTips;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getNewHeartbeatInterval() {
        return newHeartbeatInterval;
    }

    public void setNewHeartbeatInterval(int newHeartbeatInterval) {
        this.newHeartbeatInterval = newHeartbeatInterval;
    }

    public int getBannedType() {
        return bannedType;
    }

    public void setBannedType(int bannedType) {
        this.bannedType = bannedType;
    }

    public String getBreakNotice() {
        return breakNotice;
    }

    public void setBreakNotice(String breakNotice) {
        this.breakNotice = breakNotice;
    }

    public String getBannedReason() {
        return bannedReason;
    }

    public void setBannedReason(String bannedReason) {
        this.bannedReason = bannedReason;
    }

    public int getRealUser() {
        return realUser;
    }

    public void setRealUser(int realUser) {
        this.realUser = realUser;
    }

    public int getCivicType() {
        return civicType;
    }

    public void setCivicType(int civicType) {
        this.civicType = civicType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public long getDayOnlineDuration() {
        return dayOnlineDuration;
    }

    public void setDayOnlineDuration(long dayOnlineDuration) {
        this.dayOnlineDuration = dayOnlineDuration;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public int getRealNameAuthCategory() {
        return realNameAuthCategory;
    }

    public void setRealNameAuthCategory(int realNameAuthCategory) {
        this.realNameAuthCategory = realNameAuthCategory;
    }

    public String getWmAuthTips() {
        return wmAuthTips;
    }

    public void setWmAuthTips(String wmAuthTips) {
        this.wmAuthTips = wmAuthTips;
    }
}
