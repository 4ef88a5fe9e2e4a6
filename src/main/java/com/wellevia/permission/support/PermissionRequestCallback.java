package com.wellevia.permission.support;

import com.wellevia.global.core.moudle.permission.PermissionManager;

import java.util.List;

/**
 * Hands the result of a PermissionRequestTask's single-permission request back to its listener:
 * allowed when the permission is among the granted ones.
 */
final class PermissionRequestCallback implements PermissionManager.PermissionResultCallback {

    private final PermissionRequestTask task;

    PermissionRequestCallback(PermissionRequestTask task) {
        this.task = task;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
        if (task.listener != null) {
            task.listener.onPermissionResult(task.permission, granted != null && granted.contains(task.permission));
        }
    }
}
