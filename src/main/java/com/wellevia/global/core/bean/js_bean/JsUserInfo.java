/*
 * Collects account, role and app fields into one object through setters, with no getters. Every
 * value except the third-party list is a plain String. The third-party list is the only field
 * copied on the way in.
 */
package com.wellevia.global.core.bean.js_bean;

import com.wellevia.global.core.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player as the event page's script sees it: account, role and app.
 */
public class JsUserInfo {

    private String uid;
    private String token;
    private String loginType;
    private List<UserInfo.ThirdUser> thirdUsers;
    private String roleId;
    private String serverId;
    private String vip;
    private String level;
    private String offlineTime;
    private String extraJSONInfo;
    private String appId;
    /**
     * Text like every other field; the class does not check that it is numeric.
     */
    private String timediff;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Keeps a read-only copy, so the page's data cannot change the account's list.
     */
    public void setThirdUsersImmutable(List<UserInfo.ThirdUser> thirdUsers) {
        // Null stays null. Otherwise the list is copied into a new ArrayList and then wrapped, so
        // later changes to the caller's list do not show here. The ThirdUser objects themselves
        // are still shared.
        this.thirdUsers = thirdUsers == null ? null : Collections.unmodifiableList(new ArrayList<>(thirdUsers));
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public void setExtraJSONInfo(String extraJSONInfo) {
        this.extraJSONInfo = extraJSONInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTimediff(String timediff) {
        this.timediff = timediff;
    }
}
