/*
 * Handles the permission result for the camera item. When both write-storage and camera
 * permissions are granted, it launches the camera through ActivityJsImpl.chooseCamera with the
 * listener's request code. Otherwise it replies error -6 to the listener's JS callback.
 */
package com.wellevia.global.core.web.js;

import android.Manifest;

import com.wellevia.global.core.web.fragment.PermissionDialog;
import com.wellevia.global.core.web.manager.ErrorFactory;

import java.util.List;

class CameraStoragePermissionCallback implements PermissionDialog.PermissionResultListener{
    final ImageSourceClickListener clickListener;

    CameraStoragePermissionCallback(ImageSourceClickListener clickListener){
        this.clickListener=clickListener;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
        if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && granted.contains(Manifest.permission.CAMERA)) {
            clickListener.activityJsImpl.chooseCamera(clickListener.requestCode);
        } else {
            clickListener.callback.onCallBack(ErrorFactory.getInstance().getErrorMessage(-6));
        }

    }
}
