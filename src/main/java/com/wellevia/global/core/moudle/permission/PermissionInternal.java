/*
 * Runs one multi-permission request inside a host Activity, from the explanatory dialogs through
 * the system prompt to the final callback. startRequest sorts the requested keys into granted and
 * denied lists, then either reports at once or shows the first-tips dialog, whose confirm button
 * calls requestPermissionList. onRequestPermissionsResult moves each answered permission into the
 * granted or permanently-denied list and picks the retry, permanently-denied or final step; the
 * settings route comes back through onActivityResult. Every ending path calls the callback, then
 * PermissionManager.processNextRequest, then finishes the host activity without animation.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one request at a time; startRequest overwrites the lists, tips, code and
 * callback, so one instance can run successive requests but not overlapping ones.
 */
public class PermissionInternal {
    private Activity mActivity;
    private PermissionManager.PermissionResultCallback mCallback;
    private String[] mTips;
    /**
     * Sent with the system request and compared in onRequestPermissionsResult, so results carrying
     * any other code are ignored.
     */
    private int mRequestCode;
    /**
     * Set only by requestPermissions; a direct startRequest call keeps the earlier value, false on
     * a fresh instance. It chooses between the Settings plus Cancel layout and the single Confirm
     * layout of the permanently-denied dialog.
     */
    private boolean showSettingOption;

    /**
     * After classification each requested permission sits in exactly one of these three lists;
     * later steps only move entries between them, and these same list objects are handed to the
     * callback.
     */
    private List<String> mGrantedPermissions;
    private List<String> mDeniedPermissions;
    private List<String> mPermanentlyDeniedPermissions;

    /**
     * Maps each permission to its user-facing label; insertion order fixes the order of the lists
     * and of the dialog text.
     */
    private LinkedHashMap<String, String> mPermissionDescriptions;

    /**
     * The activity serves for permission checks, dialogs, the system request and resource lookups,
     * and is finished when the request ends.
     */
    public PermissionInternal(Activity activity) {
        mActivity = activity;
    }

    /**
     * Records whether the permanently-denied dialog offers a Settings button, then delegates the
     * rest to startRequest.
     */
    public void requestPermissions(int requestCode, boolean isShowSettingOption, String[] tips, LinkedHashMap<String, String> permissionDescriptions, PermissionManager.PermissionResultCallback callback) {

        this.showSettingOption = isShowSettingOption;
        startRequest(requestCode, tips, permissionDescriptions, callback);
    }

    public void startRequest(int requestCode, String[] tips, LinkedHashMap<String, String> permissionDescriptions, PermissionManager.PermissionResultCallback callback) {
        // tips is indexed 0, 1 and 2 by the first, retry and permanently-denied dialogs, so any
        // other length is rejected before any state changes.
        if (tips.length != 3) {
            throw new IllegalArgumentException("参数错误：传入的解释语句字符串数组长度应为3，分别对应第一次提示、重试提示和永久拒绝提示");
        }
        // Stored in fields because the dialogs and the result handlers read them later, long after
        // these parameters are gone.
        this.mRequestCode = requestCode;
        this.mTips = tips;
        this.mCallback = callback;
        this.mPermissionDescriptions = permissionDescriptions;
        // Fresh lists on every call keep results of an earlier request out of this one.
        mGrantedPermissions = new ArrayList<>();
        mDeniedPermissions = new ArrayList<>();
        mPermanentlyDeniedPermissions = new ArrayList<>();

        // For example, with {CAMERA→"Camera", LOCATION→"Location"} and only CAMERA already held,
        // granted becomes [CAMERA], denied [LOCATION], and the first dialog names Location. An
        // empty map counts as all granted and reports three empty lists.
        boolean isAllGranted = classifyPermissions(mActivity, permissionDescriptions);
        if (isAllGranted) {
            // 所有权限已授权，直接回调
            callback.onPermissionResult(mGrantedPermissions, mDeniedPermissions, mPermanentlyDeniedPermissions);
            // The callback runs before the queue advances, and both happen before the host
            // activity finishes.
            PermissionManager.processNextRequest();
            finishWithoutAnimation();
            return;
        }
        //初次提示
        showFirstRequestTips(mActivity);
    }

    /**
     * 请求权限结果回调
     *
     * @param requestCode  请求权限码
     * @param permissions  请求的权限
     * @param grantResults 授权的结果
     */
    void onRequestPermissionsResult(int requestCode, final @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the code sent by requestPermissionList is handled; grantResults is read at the same
        // index as permissions, so the two arrays must be the same length.
        if (requestCode != mRequestCode) {
            return;
        }

        // 检查每个权限的授权结果
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                if (!mGrantedPermissions.contains(permission) && mDeniedPermissions.contains(permission)) {
                    mGrantedPermissions.add(permission);
                    mDeniedPermissions.remove(permission);
                } else {
                    LogUtil.logError("PermissionInternal" + "onRequestPermissionsResult:::ERROR");
                }

            } else {
                // 权限被拒绝，是否永久拒绝
                if (isPermanentlyDenied(mActivity, permission)) {
                    if(!mPermanentlyDeniedPermissions.contains(permission) && mDeniedPermissions.contains(permission)) {
                        LogUtil.logDebug("PermissionInternal" + "永久拒绝：" + permission);
                        mPermanentlyDeniedPermissions.add(permission);
                        mDeniedPermissions.remove(permission);
                    }

                }
            }
        }
        // Order matters: any plain denial wins over permanent ones, so a mixed result first offers
        // a retry, and the permanently-denied dialog appears only once nothing retryable is left.
        if (mDeniedPermissions.size() != 0) {
            //存在权限被拒绝的情况，显示重试和取消请求的Dialog
            StringBuilder deniedLog = new StringBuilder();
            // Builds label:permission pairs only for the debug log; none of it is shown to the
            // user.
            for (int i = 0; i < mDeniedPermissions.size(); i++) {
                deniedLog.append(mPermissionDescriptions.get(mDeniedPermissions.get(i)));
                deniedLog.append(":");
                deniedLog.append(mDeniedPermissions.get(i));
            }
            LogUtil.logDebug("---CrsObLog---before showRetryDialog mDeniedPermissions=" + deniedLog.toString());
            showRetryDialog(mActivity);
        }
        else if (mPermanentlyDeniedPermissions.size() != 0) {
            // 显示永久拒绝权限对话框
            showPermanentlyDeniedDialog(mActivity, mPermanentlyDeniedPermissions);
        }
        else if (mGrantedPermissions.size() != 0) {
            // 所有权限已授权，直接回调授权结果
            mCallback.onPermissionResult(mGrantedPermissions, mDeniedPermissions, mPermanentlyDeniedPermissions);
            PermissionManager.processNextRequest();
            finishWithoutAnimation();
        }
    }


    /**
     * Converts the list and issues the system request under the stored request code, so the answer
     * reaches onRequestPermissionsResult with that code.
     */
    private void requestPermissionList(Activity activity, List<String> permsList) {
        String[] perms = permsList.toArray(new String[permsList.size()]);
        // When the list is empty this only logs the activity name and list size; the request below
        // is still made.
        if(perms == null || perms.length == 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("---CrsObLog---=================collect perms info========start==========");
            builder.append("\n");
            builder.append("Activity Name:" + activity.getClass().getCanonicalName());
            builder.append("\n");
            builder.append("permsList.size()=");
            builder.append(permsList.size());
            builder.append("\n");
            for(int i = 0; i < permsList.size(); i++) {
                builder.append("perms[" + i + "]:");
                builder.append(permsList.get(i));
                builder.append("\n");
            }
            builder.append("---CrsObLog---=================collect perms info========end==========");
            builder.append("\n");
            LogUtil.logDebug(builder.toString());
        }
        doRequestPermissions(activity, perms, mRequestCode);
    }

    private void doRequestPermissions(Activity activity, String[] perms, int requestCode) {
        activity.requestPermissions(perms, requestCode);
    }

    /**
     * Reads the map keys in insertion order, checks each against the running process, and appends
     * it to granted or denied, skipping any already listed. Returns true when denied is empty.
     */
    private boolean classifyPermissions(Context context, LinkedHashMap<String, String> permissionDescriptions) {

        List<String> permissions = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissionDescriptions.entrySet()) {
            permissions.add(entry.getKey());
        }
        for (String perm : permissions) {
            boolean isPermissionPermitted = (checkPermission(context, perm) == PackageManager.PERMISSION_GRANTED
            );
            LogUtil.logDebug("PermissionInternal" + "权限 " + perm + (isPermissionPermitted ? "已授权" : "无权限"));
            if (isPermissionPermitted) {
                // 添加到已授权权限列表
                if (!mGrantedPermissions.contains(perm)) {
                    mGrantedPermissions.add(perm);
                }
            } else {
                // 添加到被拒绝权限列表
                if (!mDeniedPermissions.contains(perm)) {
                    mDeniedPermissions.add(perm);
                }
            }
        }
        return mDeniedPermissions.size() == 0; // 返回是否所有权限都已授权
    }

    /**
     * Lists only the denied permissions, each label in bold; the dialog cannot be cancelled, so
     * its confirm button, which starts the system request, is the only way on. With tips[0]
     * "Allow" and denied [LOCATION→"Location"] the text is "Allow: <b>Location</b> ".
     */
    private void showFirstRequestTips(Context context) {
        StringBuilder message = new StringBuilder(mTips[0] + ":");
        for (int i = 0; i < mDeniedPermissions.size(); i++) {
            message.append(" <b>");
            message.append(mPermissionDescriptions.get(mDeniedPermissions.get(i)));
            message.append("</b> ");
        }
        LogUtil.logDebug("PermissionInternal" + "First Tips:\n" + message);

        AlertDialog firstRequestDialog = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(message.toString()))
                .setCancelable(false)
                .setPositiveButton(getString("global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //请求多个权限
                        requestPermissionList(mActivity, mDeniedPermissions);

                    }
                }).create();
        AlertDialogUtil.showAppCompatDialogSafely(firstRequestDialog);
    }

    /**
     * Looks the string up by resource name at runtime; a name missing from the app package yields
     * id 0, and getString then throws Resources.NotFoundException.
     */
    private String getString(String name) {
        return mActivity.getResources().getString(getResourceId(name, "string"));
    }

    /**
     * Shows denied labels wrapped in dashes, then permanently denied labels without them, all in
     * bold. Retry asks again only for the denied list, so permanently denied entries are listed
     * but not re-requested.
     */
    private void showRetryDialog(Context context) {
        StringBuilder message = new StringBuilder(mTips[1] + ":");
        for (int i = 0; i < mDeniedPermissions.size(); i++) {
            message.append(" <b>-");
            message.append(mPermissionDescriptions.get(mDeniedPermissions.get(i)));
            message.append("-</b> ");
        }
        for (int i = 0; i < mPermanentlyDeniedPermissions.size(); i++) {
            message.append(" <b>");
            message.append(mPermissionDescriptions.get(mPermanentlyDeniedPermissions.get(i)));
            message.append("</b> ");
        }
        LogUtil.logDebug("PermissionInternal" + "Retry Tips:\n" + message);
        AlertDialog retryDialog = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(message.toString()))
                .setCancelable(false)
                .setPositiveButton(getString("global_lib_perm_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionList(mActivity, mDeniedPermissions);
                    }
                })
                .setNegativeButton(getString("global_lib_perm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports the lists as they stand, with nothing re-checked, so
                        // still-denied permissions arrive in the denied list.
                        mCallback.onPermissionResult(mGrantedPermissions, mDeniedPermissions, mPermanentlyDeniedPermissions);
                        PermissionManager.processNextRequest();
                        finishWithoutAnimation();
                    }
                }).create();
        AlertDialogUtil.showAppCompatDialogSafely(retryDialog);
    }

    /**
     * Called only after a denial; at that point a false rationale flag is taken to mean the system
     * will not prompt for this permission again.
     */
    private boolean isPermanentlyDenied(Activity activity, String permission) {
        return !shouldShowRationale(activity, permission);
    }


    private boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Checks the permission for this app's own pid and uid.
     */
    private int checkPermission(Context context, String perm) {
        return context.checkPermission(perm, Process.myPid(), Process.myUid());
    }

    /**
     * With showSettingOption the positive button opens the app's settings page and leaves the
     * request open until onActivityResult; otherwise the single button ends the request and
     * reports the lists as they stand.
     */
    private void showPermanentlyDeniedDialog(Context context, List<String> permanentlyDeniedPermissions) {
        StringBuilder message = new StringBuilder(mTips[2] + ":");
        for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            message.append(" <b>");
            message.append(mPermissionDescriptions.get(permanentlyDeniedPermissions.get(i)));
            message.append("</b> ");
        }
        LogUtil.logDebug("PermissionInternal" + "PermanentlyDenied Tips:\n" + message);
        AlertDialog permanentlyDeniedDialog;
        if(showSettingOption) {
            permanentlyDeniedDialog = new AlertDialog.Builder(context)
                    .setTitle(getString("global_lib_perm_warn"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(message.toString()))
                    .setPositiveButton(getString("global_lib_perm_setting"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    })
                    .setNegativeButton(getString("global_lib_perm_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCallback.onPermissionResult(mGrantedPermissions, mDeniedPermissions, mPermanentlyDeniedPermissions);
                            PermissionManager.processNextRequest();
                            finishWithoutAnimation();
                        }
                    })
                    .create();
        }else{
            permanentlyDeniedDialog = new AlertDialog.Builder(context)
                    .setTitle(getString("global_lib_perm_warn"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(message.toString()))
                    .setPositiveButton(getString("global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCallback.onPermissionResult(mGrantedPermissions, mDeniedPermissions, permanentlyDeniedPermissions);
                            PermissionManager.processNextRequest();
                            finishWithoutAnimation();
                        }
                    }).create();
        }
        AlertDialogUtil.showAppCompatDialogSafely(permanentlyDeniedDialog);
    }

    /**
     * Opens this package's system details page; request code 5 is what onActivityResult tests, so
     * the two must change together.
     */
    private void openAppSettings() {
        Uri uri = Uri.parse("package:" + mActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        mActivity.startActivityForResult(intent, 5);
    }

    /**
     * Back from settings, re-checks every permanently denied permission and moves the granted
     * ones, removing through the iterator so the list can shrink mid-loop. If any are still
     * missing the dialog is shown again, so the user stays in this loop until all are granted or
     * the request is ended from the dialog.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5) {
            boolean hasPermanentlyDenied = false;
            Iterator<String> iterator = mPermanentlyDeniedPermissions.iterator();
            while (iterator.hasNext()) {
                String permission = iterator.next();
                int permStatus = checkPermission(mActivity, permission);
                if (permStatus == PackageManager.PERMISSION_GRANTED) {
                    mGrantedPermissions.add(permission); // 权限已授予，添加到授权列表
                    // 权限已授予，从永久拒绝列表中移除
                    iterator.remove();
                } else {
                    // 有权限仍然没授权
                    hasPermanentlyDenied = true;
                }
            }
            if (hasPermanentlyDenied) {
                // 显示永久拒绝对话框
                showPermanentlyDeniedDialog(mActivity, mPermanentlyDeniedPermissions);
            } else {
                // 回调结果
                mCallback.onPermissionResult(mGrantedPermissions, mDeniedPermissions, mPermanentlyDeniedPermissions);
                PermissionManager.processNextRequest();
                finishWithoutAnimation();
            }
        }
    }

    /**
     * Passing 0 for both animations right after finish suppresses the exit transition.
     */
    private void finishWithoutAnimation() {
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    /**
     * Resolves a resource id by name and type within the app's own package; getIdentifier returns
     * 0 when nothing matches.
     */
    private int getResourceId(String name, String defType) {
        return mActivity.getResources().getIdentifier(name, defType, mActivity.getPackageName());
    }
}
