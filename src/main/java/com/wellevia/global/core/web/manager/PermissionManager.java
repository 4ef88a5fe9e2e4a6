/*
 * Asks for storage permission, or camera and storage permission, through PermissionDialog. The
 * request is hosted by the dialog's activity and reports back to the given listener. The prompt
 * text is read by resource name through the application context kept by init, so init is expected
 * to run before either request.
 */
package com.wellevia.global.core.web.manager;

import android.Manifest;
import android.content.Context;

import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.fragment.PermissionDialog;

/**
 * Permissions the pages' image flows need, asked over the dialog's activity.
 */
public class PermissionManager {
    private Context context;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestStorage(ActivityDialog dialog, PermissionDialog.PermissionResultListener listener) {
        PermissionDialog.request(dialog.getActivity(), listener,
                PathResolver.getString(context, "global_lib_wp_act_tip_read_write_storage"),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Both permissions go out in one request with the camera prompt text, while requestStorage
     * asks only for external storage writing.
     */
    public void requestCameraAndStorage(ActivityDialog dialog, PermissionDialog.PermissionResultListener listener) {
        PermissionDialog.request(dialog.getActivity(), listener,
                PathResolver.getString(context, "global_lib_wp_act_tip_open_camera_permission"),
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static final class Holder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }
}
