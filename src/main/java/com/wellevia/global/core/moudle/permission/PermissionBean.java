/*
 * Holds one queued multi-permission request: whether to offer the settings page on denial, the
 * prompt texts, an ordered permission map and the result callback. Fields are set once in the
 * constructor and only read back through getters, and toString prints tips with Arrays.toString so
 * the array contents appear.
 */
package com.wellevia.global.core.moudle.permission;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class PermissionBean {

    /**
     * 是否在拒绝权限的时候显式打开设置页面
     */
    private boolean isShowSetting;

    /**
     * 权限提示文案
     */
    private String tips[];

    /**
     * 要请求的权限字典
     */
    private LinkedHashMap<String, String> perms;

    /**
     * 权限结果回调
     */
    private PermissionManager.PermissionResultCallback callbacks;


    /**
     * No argument is checked here; PermissionSupportActivity closes without requesting when tips,
     * perms or callbacks is null.
     */
    public PermissionBean(boolean isShowSetting, String[] tips, LinkedHashMap<String, String> perms, PermissionManager.PermissionResultCallback callbacks) {
        this.isShowSetting = isShowSetting;
        this.tips = tips;
        this.perms = perms;
        this.callbacks = callbacks;
    }

    public PermissionManager.PermissionResultCallback getCallbacks() {
        return callbacks;
    }

    public LinkedHashMap<String, String> getPerms() {
        return perms;
    }

    public String[] getTips() {
        return tips;
    }

    public boolean isShowSetting() {
        return isShowSetting;
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "isShowSetting=" + isShowSetting +
                ", tips=" + Arrays.toString(tips) +
                ", perms=" + perms +
                ", callbacks=" + callbacks +
                '}';
    }
}
