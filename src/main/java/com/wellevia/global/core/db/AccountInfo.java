package com.wellevia.global.core.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Description： 本地保存的登录账号, 最多 5 条
 * The token is stored encrypted (GlobalDeviceUtils.encryptString); rows read through
 * AccountDbManager.getAccounts carry it decrypted. An id of 0 means a row that was never stored.
 */
@Entity(tableName = "account_info")
public class AccountInfo {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String uid;
    private String token;
    private String name;
    private String avatar;
    /**
     * Server login type, 0 is a guest.
     */
    private int type;
    /**
     * Seconds.
     */
    private long lastLoginTime;
    private long createTime;
    private int loginCount;
    /**
     * Added in version 2, null on rows saved without an app id.
     */
    private String appId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
