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
        if (task.val$b != null) {
            task.val$b.onPermissionResult(task.val$c, granted != null && granted.contains(task.val$c));
        }
    }
}
