/*
 * Starts the camera once the permission request reports at least one granted permission. The
 * capture intent is built through the panel, which also saves the output Uri that
 * EmotionPanelImpl.onActivityResult later reads. When a current fragment exists, it launches the
 * intent so the result returns to it; otherwise ActivityLauncher launches it from the current
 * activity.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Fragment;
import android.content.Intent;

import com.wellevia.activity.dialog.PermissionHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.widget.ActivityLauncher;

import java.util.List;

class CameraPermissionCallback implements PermissionHelper.PermissionResultListener {
    final MoreFunctionClickListener moreFunctionClickListener;

    CameraPermissionCallback(MoreFunctionClickListener moreFunctionClickListener) {
        this.moreFunctionClickListener = moreFunctionClickListener;

    }

    @Override
    public void onPermissionResult(List<String> grant, List<String> denied, List<String> deniedTips) {
        Logger.d("openImageEditWithImageData onPermissionResult grant = " + grant);
        // A null or empty grant list ends the callback, and the denied lists are not used.
        if (null != grant && grant.size() > 0) {
            if (null != moreFunctionClickListener.host.getCurrentFragment()) {
                try {
                    Fragment currentFragment = moreFunctionClickListener.host.getCurrentFragment();
                    Intent cameraIntent = moreFunctionClickListener.panel.createCameraIntent(moreFunctionClickListener.host);
                    // Request code 310 is the value that EmotionPanelImpl.onActivityResult matches
                    // to handle the photo.
                    currentFragment.startActivityForResult(cameraIntent, 310);
                } catch (Exception e) {
                    Logger.d("openCamera exception = " + e.getMessage());
                }
            } else {
                try {
                    Intent cameraIntent = moreFunctionClickListener.panel.createCameraIntent(moreFunctionClickListener.host);
                    ActivityLauncher.getInstance().launch(moreFunctionClickListener.host.getCurrentActivity(), cameraIntent,
                            310, new CameraLaunchCallback(this));
                } catch (Exception e) {
                    Logger.d("openCamera exception = " + e.getMessage());
                }

            }
        }
    }
}
