/*
 * Runnable that carries one permission request. It fetches the configured texts for the permission
 * and merges them with the caller's tips. It then sends the clipboard entry to
 * ClipboardPermissionHelper and any other permission to PermissionManager's queue. A missing or
 * finishing activity ends the request with a false result.
 */
package com.wellevia.permission.support;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.permission.open.OnePermissionListener;

import java.util.LinkedHashMap;

import org.json.JSONObject;

final class PermissionRequestTask implements Runnable {

    PermissionRequestTask(Activity activity, OnePermissionListener listener, String permission, String[] tips) {
        this.activity = activity;
        this.listener = listener;
        this.permission = permission;
        this.tips = tips;
    }

    @Override
    public void run() {
        // Reports denial so a waiting caller still gets an answer; with no listener it just
        // returns.
        if ((activity == null) || activity.isFinishing()) {
            if (listener != null) {
                listener.onPermissionResult(permission, false);
                return;
            }
            return;
        }

        String title = "";
        String tip1 = "";
        String tip2 = "";
        String tip3 = "";
        String[] custom_tips = new String[]{"", "", ""};

        // If no detail matches, this is "" or "{}". getString then throws, and the title and all
        // three configured tips stay "".
        String detail = PermissionConfig.getPermissionDetail(activity, permission);
        try {
            JSONObject json = new JSONObject(detail);
            title = json.getString("title");
            tip1 = json.getString("request_tip1");
            tip2 = json.getString("request_tip2");
            tip3 = json.getString("request_tip3");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 优先使用调用方传入的提示文案
        if(tips != null && tips.length > 0 && !TextUtils.isEmpty(tips[0])){
            // Each slot is chosen on its own, and an empty caller string counts as absent: tips
            // {"A", ""} give {"A", tip2, tip3}.
            custom_tips[0] = tips[0];
        }
        else{
            custom_tips[0] = tip1;
        }
        if(tips != null && tips.length > 1 && !TextUtils.isEmpty(tips[1])){
            custom_tips[1] = tips[1];
        }
        else{
            custom_tips[1] = tip2;
        }
        if(tips != null && tips.length > 2 && !TextUtils.isEmpty(tips[2])){
            custom_tips[2] = tips[2];
        }
        else{
            custom_tips[2] = tip3;
        }

        // The clipboard entry uses its own helper and never reaches PermissionManager.
        if ("android.permission.CLIPBOARD".equals(permission)) {
            ClipboardPermissionHelper.requestPermission(activity, custom_tips, listener);
            return;
        }
        // A single entry: the permission and its configured title, which the dialogs show for it.
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        permissionMap.put(permission, title);

        // Each run enqueues a new request with the merged tips; the callback is given this task,
        // whose final fields hold the listener and the permission.
        PermissionManager.enqueueRequest(activity, true, custom_tips, permissionMap, new PermissionRequestCallback(this));
    }

    final Activity activity;
    final OnePermissionListener listener;
    final String permission;
    final String[] tips;
}
