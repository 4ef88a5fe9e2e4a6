/*
 * Holds a user's anti-addiction record in package-private fields, which FatigueManagerApi's check
 * fills per login; code outside this package can only read the record through the getters.
 */
package com.brimemex.fatigue.open;

/**
 * Stand-in for the fatigue SDK's anti-addiction record of a user (the maker's anti-addiction SDK,
 * absent). Status 0 lets the user play, 1 forbids; realUser 1 means real-name certified.
 */
public class FatigueManageBaseInfo {
    String appId;
    String userId;
    int status;
    int heartbeatInterval;
    int newHeartbeatInterval;
    int bannedType;
    String breakNotice;
    String bannedReason;
    int realUser;
    int civicType;
    int gender;
    int age;
    int accountType;
    long dayOnlineDuration;
    String requestIp;
    int realNameAuthCategory;
    String wmAuthTips;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public int getNewHeartbeatInterval() {
        return newHeartbeatInterval;
    }

    public int getBannedType() {
        return bannedType;
    }

    public String getBreakNotice() {
        return breakNotice;
    }

    public String getBannedReason() {
        return bannedReason;
    }

    public int getRealUser() {
        return realUser;
    }

    public int getCivicType() {
        return civicType;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getAccountType() {
        return accountType;
    }

    public long getDayOnlineDuration() {
        return dayOnlineDuration;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public int getRealNameAuthCategory() {
        return realNameAuthCategory;
    }

    public String getWmAuthTips() {
        return wmAuthTips;
    }
}
