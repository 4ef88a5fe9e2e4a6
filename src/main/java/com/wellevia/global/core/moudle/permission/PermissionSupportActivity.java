/*
 * Takes the next queued PermissionBean from PermissionManager.requestQueue when created and hands
 * it to a PermissionInternal, which runs the request with this activity and this class's request
 * code. Permission and activity results are forwarded to that handler once it exists. When the
 * queue is empty or the request lacks tips, perms or callbacks, the activity closes at once
 * without animation and clears PermissionManager.isRequesting.
 */
package com.wellevia.global.core.moudle.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class PermissionSupportActivity extends BaseLanguageActivity {

    /**
     * Evaluates to 3 and is the code handed to PermissionInternal for its request.
     */
    private final int requestCode = 2 + 1;

    /**
     * Stays null when onCreate rejects the request, so both result methods below then forward
     * nothing.
     */
    private PermissionInternal handler;

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void onInitData(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (handler != null) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // poll removes the head, so each created activity consumes at most one request; an empty
        // queue gives null.
        PermissionBean request = PermissionManager.requestQueue.poll();
        if (request == null || request.getTips() == null || request.getPerms() == null || request.getCallbacks() == null) {
            finish();
            // Activity切换时去掉动画
            overridePendingTransition(0, 0);
            // Cleared on this early-exit path because no request is started here.
            PermissionManager.isRequesting = false;
        } else {
            handler = new PermissionInternal(this);
            handler.requestPermissions(requestCode, request.isShowSetting(), request.getTips(), request.getPerms(),
                    request.getCallbacks());
        }
    }
}
