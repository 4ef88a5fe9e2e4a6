/*
 * Runs one runtime-permission request on a host Activity. It first sorts the permissions named in
 * the tip map into granted and pending, shows an explanatory dialog, asks the system, and then
 * files each refused permission either as still pending or as denied (the system no longer allows
 * a rationale). System results reach `onPermissionsResult`, and returns from the app-settings
 * screen reach `handleSettingsResult`; the host must route both here. Every path ends in
 * `deliverResult`, which reports the three lists, releases the flow controller and finishes the
 * host activity without animation. Call `start` first, because it sets the controller that
 * `deliverResult` needs.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PermissionRequestFlow {
    /**
     * Host activity: it shows the dialogs, issues the requests, and is finished when the flow
     * ends.
     */
    private Activity activity;
    /**
     * Code sent with the system request; results carrying any other code are ignored.
     */
    private int requestCode;
    /**
     * Exactly three messages: index 0 is the first prompt, 1 the retry prompt, and 2 the
     * permanently-denied prompt.
     */
    private String[] tipTexts;

    /**
     * These three lists partition the requested permissions: granted, still askable, and refused
     * with no rationale allowed.
     */
    private List<String> grantedPermissions;
    private List<String> pendingPermissions;
    private List<String> deniedPermissions;

    private PermissionUtil.PermissionCallback callback;


    private PermissionFlowController flowController;
    private boolean openSettingsOnDeny;
    /**
     * Keys are the permissions to request; values are their display names. An entry whose value is
     * empty is still requested but does not appear in the dialog text.
     */
    private LinkedHashMap<String, String> permissionTips;

    PermissionRequestFlow(Activity activity) {
        this.activity = activity;
    }

    // --------------- 公共入口 ---------------
    void start(int requestCode,
               boolean openSettingsOnDeny,
               String[] tipTexts,
               LinkedHashMap<String, String> permissionTips,
               PermissionFlowController flowController,
               PermissionUtil.PermissionCallback callback) {
        // Both fields are set before the request starts because `requestPermissions` may call
        // `deliverResult` at once, and that uses the controller.
        this.openSettingsOnDeny = openSettingsOnDeny;
        this.flowController = flowController;
        requestPermissions(requestCode, tipTexts, permissionTips, callback);
    }

    // --------------- 核心：请求权限 ---------------
    void requestPermissions(int requestCode,
                            String[] tipTexts,
                            LinkedHashMap<String, String> permissionTipDescription,
                            PermissionUtil.PermissionCallback callback) {
        // 判断传入的这个数组
        if (tipTexts.length != 3) {
            // Rejected before any state changes, since each dialog indexes `tipTexts` by position.
            throw new IllegalArgumentException("参数错误：传入的解释语句字符串数组长度应为3，分别对应第一次提示、重试提示和永久拒绝提示");
        }
        this.requestCode = requestCode;
        this.tipTexts = tipTexts;
        this.callback = callback;
        this.permissionTips = permissionTipDescription;
        // Fresh lists for each request, so nothing from an earlier run is counted again.
        grantedPermissions = new ArrayList<>();
        pendingPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();

        // If every permission is already held, the result is delivered at once and the activity
        // finishes without showing any dialog.
        if (checkAllGranted(activity, permissionTips)) {
            deliverResult();
        } else {
            showFirstTipsDialog(activity);
        }
    }

    // ---------------  权限结果回调 相关 ---------------
    void onPermissionsResult(int requestCode,
                             String[] permissions,
                             int[] grantResults) {
        // Results from other requests sharing the activity callback are ignored.
        if (requestCode != this.requestCode) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // A grant for a permission that is not pending, or that is already recorded as
                // granted, is logged and skipped, so no permission appears in two lists.
                if (grantedPermissions.contains(permission) || !pendingPermissions.contains(permission)) {
                    Log.e("PermissionInternal", "onRequestPermissionsResult:::ERROR");
                    continue;
                }
                grantedPermissions.add(permission);
                pendingPermissions.remove(permission);
            } else {
                // 如果没有授予权限，就要判断这个权限是不是属于永久拒绝
                if (isPermanentlyDenied(activity, permission)) {
                    // Only a refusal for which the system no longer allows a rationale moves the
                    // permission to denied. An ordinary refusal leaves it pending, so the retry
                    // dialog asks for it again.
                    if (!deniedPermissions.contains(permission) && pendingPermissions.contains(permission)) {
                        Log.d("PermissionInternal", "永久拒绝：" + permission);
                        deniedPermissions.add(permission);
                        pendingPermissions.remove(permission);
                    }
                }
            }
        }
        // Pending wins over denied, and denied wins over granted. Example: A granted, B refused
        // with rationale allowed, C refused without → granted [A], pending [B], denied [C] → the
        // retry dialog is shown and lists both B and C.
        if (pendingPermissions.size() != 0) {
            showRetryDialog(activity);
        } else if (deniedPermissions.size() != 0) {
            showPermanentlyDeniedDialog(activity, deniedPermissions);
        } else if (grantedPermissions.size() != 0) {
            deliverResult();
        }
    }

    void handleSettingsResult(int requestCode,
                              int resultCode,
                              Intent data) {
        // 257 is the code `openAppSettings` uses. `resultCode` and `data` are ignored because the
        // settings screen returns nothing useful, so every denied permission is checked again
        // directly.
        if (requestCode == 257) {
            boolean hasStillDenied = false;
            // The iterator's `remove` is used so the list can be shrunk while it is walked without
            // a `ConcurrentModificationException`.
            for (Iterator<String> it = deniedPermissions.iterator(); it.hasNext(); ) {
                String permission = it.next();
                boolean isGranted = checkPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                if (isGranted) {
                    grantedPermissions.add(permission);
                    it.remove();
                } else {
                    hasStillDenied = true;
                }
            }
            // Any permission still missing brings the settings dialog back. Only when all have
            // been granted is the result delivered.
            if (hasStillDenied) {
                showPermanentlyDeniedDialog(activity, deniedPermissions);
            } else {
                deliverResult();
            }
        }
    }

    // --------------- UI 弹窗 ---------------
    private void showFirstTipsDialog(Context context) {
        // The message is the first-prompt text, followed by the bold display name of each pending
        // permission.
        StringBuilder tips = new StringBuilder(tipTexts[0]);
        StringBuilder needRequestPermissionName = new StringBuilder();
        for (int i = 0; i < pendingPermissions.size(); i++) {
            if (!TextUtils.isEmpty(permissionTips.get(pendingPermissions.get(i)))) {
                needRequestPermissionName.append(" <b>").append(permissionTips.get(pendingPermissions.get(i))).append("</b> ");
            }
        }
        // The colon is added only when at least one display name was found, so a map with
        // all-empty values shows the bare prompt.
        if (!TextUtils.isEmpty(needRequestPermissionName)) {
            tips.append(":").append(needRequestPermissionName);
        }
        Log.d("PermissionInternal", "First Tips:\n" + tips);

        // The dialog cannot be cancelled, so it can close only through a button, and each button
        // moves the flow forward.
        new AlertDialog.Builder(context, 5)
                .setMessage(Html.fromHtml(tips.toString()))
                .setCancelable(false)
                .setPositiveButton(getLocalizedText("wellevia_permission_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestList(activity, pendingPermissions);
                    }
                })
                .setNegativeButton(getLocalizedText("wellevia_permission_perm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling delivers the result with the pending permissions still listed
                        // as pending.
                        deliverResult();
                    }
                })
                .create()
                .show();
    }

    private void showRetryDialog(Context context) {
        StringBuilder tips = new StringBuilder(tipTexts[1]);
        StringBuilder needRequestPermissionName = new StringBuilder();
        StringBuilder needSettingPermissionName = new StringBuilder();
        for (int i = 0; i < pendingPermissions.size(); i++) {
            if (!TextUtils.isEmpty(permissionTips.get(pendingPermissions.get(i)))) {
                needRequestPermissionName.append(" <b>").append(permissionTips.get(pendingPermissions.get(i))).append("</b> ");
            }
        }
        for (int i = 0; i < deniedPermissions.size(); i++) {
            if (!TextUtils.isEmpty(permissionTips.get(deniedPermissions.get(i)))) {
                needSettingPermissionName.append(" <b>").append(permissionTips.get(deniedPermissions.get(i))).append("</b> ");
            }
        }

        // Names of pending permissions come first and denied names follow. Example: pending B
        // named "Camera" and denied C named "Storage" gives "prompt: <b>Camera</b>
        // <b>Storage</b>".
        if (!TextUtils.isEmpty(needRequestPermissionName)) {
            tips.append(":").append(needRequestPermissionName).append(needSettingPermissionName);
        }
        // Handles the case with no pending names but some denied names, so they still follow a
        // single colon.
        if (TextUtils.isEmpty(needRequestPermissionName) && !TextUtils.isEmpty(needSettingPermissionName)) {
            tips.append(":").append(needSettingPermissionName);
        }

        Log.d("PermissionInternal", "Retry Tips:\n" + tips);
        new AlertDialog.Builder(context, 5)
                .setMessage(Html.fromHtml(tips.toString()))
                .setCancelable(false)
                .setPositiveButton(getLocalizedText("wellevia_permission_perm_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry asks again only for the pending permissions; denied ones are
                        // not requested.
                        requestList(activity, pendingPermissions);
                    }
                })
                .setNegativeButton(getLocalizedText("wellevia_permission_perm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliverResult();
                    }
                })
                .create()
                .show();
    }


    private void showPermanentlyDeniedDialog(Context context,
                                             List<String> deniedPermissions) {
        StringBuilder tips = new StringBuilder(tipTexts[2]);
        StringBuilder needSettingPermissionName = new StringBuilder();
        for (int i = 0; i < deniedPermissions.size(); i++) {
            if (!TextUtils.isEmpty(permissionTips.get(deniedPermissions.get(i)))) {
                needSettingPermissionName.append(" <b>").append(permissionTips.get(deniedPermissions.get(i))).append("</b> ");
            }
        }
        if (!TextUtils.isEmpty(needSettingPermissionName)) {
            tips.append(":").append(needSettingPermissionName);
        }
        Log.d("PermissionInternal", "PermanentlyDenied Tips:\n" + tips);
        AlertDialog.Builder builder;

        // With the settings option, the positive button leads to the app's details screen. Without
        // it, the only button just delivers the result.
        if (openSettingsOnDeny) {
            builder = new AlertDialog.Builder(context, 5)
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(tips.toString()))
                    .setPositiveButton(getLocalizedText("wellevia_permission_perm_setting"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing is delivered here; the flow waits for `handleSettingsResult`
                            // when the user comes back from settings.
                            openAppSettings();
                        }
                    }).setNegativeButton(getLocalizedText("wellevia_permission_perm_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deliverResult();
                        }
                    });
        } else {
            builder = new AlertDialog.Builder(context, 5)
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(tips.toString()))
                    .setPositiveButton(getLocalizedText("wellevia_permission_perm_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deliverResult();
                        }
                    });
        }
        builder.create().show();
    }

    // --------------- 权限判断 ---------------
    private boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Called only after a refusal has arrived in `onPermissionsResult`. At that point, the absence
     * of a rationale is taken to mean the user chose not to be asked again.
     */
    private boolean isPermanentlyDenied(Activity activity,
                                        String permission) {
        return !shouldShowRationale(activity, permission);
    }

    // --------------- 请求权限生成器 ---------------
    private void requestList(Activity activity, List<String> permissions) {
        requestPermissionArray(activity, permissions.toArray(new String[0]), requestCode);
    }

    private void requestPermissionArray(Activity activity,
                                        String[] permissions,
                                        int requestCode) {
        // This is the platform's `Activity.requestPermissions`. Its answer comes back through the
        // activity's permission-result callback with this same code, which the host must pass to
        // `onPermissionsResult`.
        activity.requestPermissions(permissions, requestCode);
    }

    private void openAppSettings() {
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Started for a result so that the return from settings arrives with code 257.
        activity.startActivityForResult(intent, 257);
    }

    private boolean checkAllGranted(Context context,
                                    LinkedHashMap<String, String> permissionTips) {
        // A `LinkedHashMap` keeps insertion order, so permissions are checked, requested and named
        // in the order the caller gave them.
        List<String> tempList = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissionTips.entrySet()) {
            tempList.add(entry.getKey());
        }

        for (String permission : tempList) {
            int result = checkPermission(context, permission);
            boolean isGranted = result == PackageManager.PERMISSION_GRANTED;
            Log.d("PermissionInternal", "权限 " + permission + (isGranted ? "已授权" : "无权限"));

            if (isGranted) {
                if (grantedPermissions.contains(permission)) {
                    continue;
                }
                grantedPermissions.add(permission);
            } else {
                if (pendingPermissions.contains(permission)) {
                    continue;
                }
                pendingPermissions.add(permission);
            }
        }
        // True only when nothing is pending.
        return pendingPermissions.size() == 0;
    }

    private void finishFlow() {
        // The controller is marked finished before the activity closes. The zero transition
        // suppresses the closing animation.
        flowController.setFinished(true);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private void deliverResult() {
        // The `finally` block releases the controller and finishes the activity even if the
        // callback throws; the exception still propagates afterwards.
        try {
            callback.onPermissionResult(grantedPermissions, pendingPermissions, deniedPermissions);
        } finally {
            flowController.release();
            finishFlow();
        }
    }

    private String getLocalizedText(String key) {
        int keyId = getResourceId(key, "string");
        // `getIdentifier` returns 0 when the app has no string resource with that name. The
        // built-in Chinese labels cover the four known keys, and any other key falls back to
        // "CONFIRM".
        if (keyId == 0) {
            // 资源缺失时使用内置文案
            switch (key) {
                case "wellevia_permission_perm_cancel":
                    return "取消";
                case "wellevia_permission_perm_confirm":
                    return "确认";
                case "wellevia_permission_perm_retry":
                    return "重试";
                case "wellevia_permission_perm_setting":
                    return "设置";
                default:
                    return "CONFIRM";
            }
        }
        return activity.getResources().getString(keyId);
    }

    private int checkPermission(Context context,
                                String permission) {
        // Checks against this process's own pid and uid, so the answer reflects what the app
        // currently holds.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    private int getResourceId(String name, String defType) {
        // The resource is looked up by name in the host activity's package.
        return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    }

}
