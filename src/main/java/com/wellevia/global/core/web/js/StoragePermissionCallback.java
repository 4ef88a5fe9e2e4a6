/*
 * Handles the permission result for the files item. When write-storage is granted, it opens the
 * image picker through chooseAlbum with the listener's request code; otherwise it replies error -6
 * to the listener's JS callback.
 */
package com.wellevia.global.core.web.js;

import android.Manifest;

import com.wellevia.global.core.web.fragment.PermissionDialog;
import com.wellevia.global.core.web.manager.ErrorFactory;

import java.util.List;

class StoragePermissionCallback implements PermissionDialog.PermissionResultListener{
    final ImageSourceClickListener clickListener;

    StoragePermissionCallback(ImageSourceClickListener clickListener){
        this.clickListener=clickListener;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
        if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            clickListener.activityJsImpl.chooseAlbum(clickListener.requestCode);
        } else {
            clickListener.callback.onCallBack(ErrorFactory.getInstance().getErrorMessage(-6));
        }
    }
}
