package com.wellevia.global.core.web.fragment;

import android.app.Activity;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.web.manager.PathResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runtime permission prompt of the web pages, shown through the SDK's permission screens.
 */
public class PermissionDialog {

    /**
     * permanentlyDenied: denied for good (only the settings screen helps).
     */
    public interface PermissionResultListener {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied);
    }

    private PermissionDialog() {
    }

    /**
     * Asks for the permissions with tip as explanation. Without an activity the listener gets all
     * of them as denied.
     */
    public static void request(Activity activity, final PermissionResultListener listener, String tip, String... permissions) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.logError("PermissionDialog activity is gone");
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                denied.add(permission);
            }
            listener.onPermissionResult(new ArrayList<String>(), denied, new ArrayList<String>());
            return;
        }
        LinkedHashMap<String, String> perms = new LinkedHashMap<>();
        for (String permission : permissions) {
            perms.put(permission, tip);
        }
        String retry = PathResolver.getString(activity, "global_lib_wp_act_tip_retry_permission");
        PermissionManager.enqueueRequest(activity, true, new String[]{tip, retry, tip}, perms,
                new PermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                        listener.onPermissionResult(granted == null ? new ArrayList<String>() : granted, denied, permanentlyDenied);
                    }
                });
    }
}
