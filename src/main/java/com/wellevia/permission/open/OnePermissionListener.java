package com.wellevia.permission.open;

/**
 * The result of one permission request made through OnePermissionUtil: the permission asked for
 * and whether it is allowed now.
 */
public interface OnePermissionListener {
    void onPermissionResult(String permissionsName, boolean isAllow);
}
