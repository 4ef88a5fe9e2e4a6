package com.wellevia.permission.support;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.permission.open.OnePermissionListener;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Runs on the UI thread, posted by PermissionChecker. It merges the caller's tips with the
 * configured tips, then starts the request.
 */
final class PermissionRequestTask implements Runnable {

    PermissionRequestTask(Activity activity, OnePermissionListener listener, String permission, String[] tips) {
        val$a = activity;
        val$b = listener;
        val$c = permission;
        val$d = tips;
    }

    @Override
    public void run() {
        Activity activity = val$a;
        // A gone or finishing activity is reported to the listener as denied, and no prompt is
        // shown.
        if ((activity == null) || activity.isFinishing()) {
            if (val$b != null) {
                val$b.onPermissionResult(val$c, false);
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
        String detail = PermissionConfig.getPermissionDetail(val$a, val$c);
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
        if(val$d != null && val$d.length > 0 && !TextUtils.isEmpty(val$d[0])){
            custom_tips[0] = val$d[0];
        }
        else{
            custom_tips[0] = tip1;
        }
        if(val$d != null && val$d.length > 1 && !TextUtils.isEmpty(val$d[1])){
            custom_tips[1] = val$d[1];
        }
        else{
            custom_tips[1] = tip2;
        }
        if(val$d != null && val$d.length > 2 && !TextUtils.isEmpty(val$d[2])){
            custom_tips[2] = val$d[2];
        }
        else{
            custom_tips[2] = tip3;
        }

        // The clipboard entry uses its own helper and never reaches PermissionManager.
        if ("android.permission.CLIPBOARD".equals(val$c)) {
            ClipboardPermissionHelper.requestPermission(val$a, custom_tips, val$b);
            return;
        }
        // A single entry: the permission and its configured title, which the dialogs show for it.
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        permissionMap.put(val$c, title);

        PermissionManager.enqueueRequest(val$a, true, custom_tips, permissionMap, new PermissionRequestCallback(this));
    }

    final Activity val$a;
    final OnePermissionListener val$b;
    final String val$c;
    final String[] val$d;
}
