/*
 * Handles clicks on the image-source dialog. Item 0 requests camera and storage permissions, and
 * any other index requests storage only. In both cases it hands itself to the matching permission
 * callback, which reads the ActivityJsImpl, request code (10000 or 10001) and JS callback stored
 * here.
 */
package com.wellevia.global.core.web.js;

import android.content.DialogInterface;

import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.manager.PermissionManager;

class ImageSourceClickListener implements DialogInterface.OnClickListener {

    final ActivityJsImpl activityJsImpl;

    final int requestCode;
    final JsCallback callback;

    ImageSourceClickListener(ActivityJsImpl activityJsImpl, int requestCode, JsCallback callback) {
        this.activityJsImpl = activityJsImpl;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionManager manager = PermissionManager.getInstance();
        if (which == 0) {
            manager.requestCameraAndStorage(activityJsImpl.activityDialog, new CameraStoragePermissionCallback(this));
        } else {
            manager.requestStorage(activityJsImpl.activityDialog,new StoragePermissionCallback(this));
        }

    }
}
