/*
 * Serializes permission requests from across the app through one static queue, and offers direct
 * paths for single and special permissions. enqueueRequest adds a request, records the caller's
 * activity and, if nothing is in progress, starts processNextRequest. That method answers the head
 * request at once when every permission is already held, removing it and moving on; otherwise it
 * launches PermissionSupportActivity and leaves the request at the head. The single and special
 * paths skip the queue and hand their request over in the static singlePermissionBean.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PermissionManager {
    /**
     * Pending requests; the head is the one being handled, since processNextRequest peeks rather
     * than removes when it launches an activity.
     */
    static Queue<PermissionBean> requestQueue = new LinkedList<>();
    /**
     * True from the first enqueue until processNextRequest finds the queue empty; while it is set,
     * enqueueRequest only appends.
     */
    static boolean isRequesting = false;

    public interface SinglePermissionCallback {
        void onResult(int result);
    }

    public interface PermissionResultCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied);
    }

    /**
     * The name BusinessPlatform and FragmentShareCodeShow implement the same result under.
     */
    public interface PermissionResultListener extends PermissionResultCallback {
    }

    /**
     * Result code of requestPermissionsWithCode: the same codes as SinglePermissionCallback.
     */
    public interface PermissionCodeListener {
        void onCodeResult(int code);
    }

    /**
     * One slot shared by the single and special paths; each call replaces the previous value.
     */
    static SinglePermissionBean singlePermissionBean;
    /**
     * Replaced by every enqueueRequest call, so checks and launches use the most recent caller's
     * activity; cleared once the queue drains.
     */
    static Activity currentActivity;

    static void processNextRequest() {
        if (requestQueue.isEmpty()) {
            currentActivity = null;
            isRequesting = false;
            return;
        }

        PermissionBean currentRequest = requestQueue.peek();

        boolean isPermissionOk = true;

        // 检查权限
        for (String permission : currentRequest.getPerms().keySet()) {
            if (currentActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                isPermissionOk = false;
                break;
            }
        }

        if (!isPermissionOk) {
            // 如果不满足权限条件，启动新的 PermissionSupportActivity
            Intent intent = new Intent(currentActivity, PermissionSupportActivity.class);
            currentActivity.startActivity(intent);
            currentActivity.overridePendingTransition(0, 0);

        } else {
            // 如果满足权限条件，直接回调
            currentRequest.getCallbacks().onPermissionResult(new ArrayList<>(currentRequest.getPerms().keySet()), new ArrayList<>(), new ArrayList<>());
            // 移除当前请求并处理下一个
            requestQueue.poll();
            // Recursion walks a run of already-granted requests; each level removes one, so the
            // depth equals that run's length.
            processNextRequest();
            Log.d("---PermissionUtil---","requestPermission: 已有权限，直接回调，不打开新页面检查");
        }


    }

    public static void enqueueRequest(Activity currentActivity, boolean isShowSettingOption, String[] tips, LinkedHashMap<String, String> perms, PermissionResultCallback callbacks) {
        PermissionBean newRequest = new PermissionBean(isShowSettingOption, tips,perms, callbacks);
        requestQueue.add(newRequest);
        PermissionManager.currentActivity = currentActivity;

        if (!isRequesting) {
            isRequesting = true;
            processNextRequest();
        }
    }

    // 静态方法，用于请求单个权限
    public static void requestSinglePermission(Context context, boolean isShowSettingOption, String[] tips, String permissionName, String permission, SinglePermissionCallback callback) {
        // 检查权限
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // 权限已授予，直接回调
            callback.onResult(0);
        } else {
            // 权限未授予，启动 Activity 请求权限
            singlePermissionBean = new SinglePermissionBean(isShowSettingOption, tips,permissionName,permission, callback);
            // No extras go on the intent; the request is carried only by the static
            // singlePermissionBean. Result 0 above means already granted.
            Intent intent = new Intent(context, SinglePermissionSupportActivity.class);

            // 确保从非 Activity 上下文启动 Activity 时添加此标志
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Unlike requestSinglePermission it skips the upfront check, always enables the settings
     * option and always adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void requestSpecialPermission(Context context, String[] tips, String permissionName, String permission, SinglePermissionCallback callback) {
        singlePermissionBean = new SinglePermissionBean(true, tips, permissionName,permission, callback);
        Intent intent = new Intent(context, SpecialPermissionSupportActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * The names BusinessPlatform and FragmentShareCodeShow call enqueueRequest and
     * requestSinglePermission under.
     */
    public static void requestPermissions(Activity currentActivity, boolean isShowSettingOption, String[] tips, LinkedHashMap<String, String> perms, PermissionResultCallback callbacks) {
        enqueueRequest(currentActivity, isShowSettingOption, tips, perms, callbacks);
    }

    public static void requestPermissionsWithCode(Context context, boolean isShowSettingOption, String[] tips, String permissionName, String permission, PermissionCodeListener listener) {
        // Adapts the code listener to SinglePermissionCallback with a method reference, so result
        // codes pass through unchanged.
        requestSinglePermission(context, isShowSettingOption, tips, permissionName, permission, listener::onCodeResult);
    }
}
