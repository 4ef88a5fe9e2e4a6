/*
 * Runs one runtime permission request for the bean in PermissionManager.singlePermissionBean.
 * onCreate shows a non-cancelable dialog from tips[0] whose confirm button requests the permission
 * with code 3. A grant finishes and reports 0; a denial shows a snackbar from tips[1] reporting 1,
 * or, when no rationale is offered any more, one from tips[2] reporting 2. That last snackbar may
 * open the app details screen with code 5, after which the permission is checked again. The
 * waitingForSettings flag stops snackbar dismissals from finishing the activity while settings is
 * open.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.core.utils.AlertDialogUtil;

/**
 * 封装Android M以后动态权限的Activity
 */
public class SinglePermissionSupportActivity extends BaseLanguageActivity {


    private final int requestCode = 2;
    private SinglePermissionBean permissionBean;
    private Activity activity;
    /**
     * Set when the settings page is launched and cleared when its result arrives; while true, both
     * snackbar dismiss callbacks return early so the activity stays alive to receive that result.
     */
    private boolean waitingForSettings = false; // 是否正在等待用户从设置页面返回
    /**
     * Kept as fields so onDestroy can dismiss them; dialog is also reused when showFirstTipsDialog
     * runs a second time.
     */
    AlertDialog dialog;
    SnackBarDialog retryDialog;
    SnackBarDialog deniedDialog;


    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void onInitData(Intent intent) {

    }

    /**
     * 用于打开当前App设置页面
     */
    private void openAppSettings() {
        // Set before launching, so a snackbar dismissal that happens afterwards neither finishes
        // the activity nor reports a result ahead of the code 5 return.
        waitingForSettings = true; // 标记我们正在等待用户返回
        // 创建一个Uri，它包含了跳转到应用详情页的逻辑
        Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
        // 创建一个Intent，它将启动系统的应用详情页
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                packageUri);
        // 启动这个Intent，并期待返回结果
        startActivityForResult(settingsIntent, 5);
    }

    /**
     * 显示权限被永久拒绝的提示弹窗
     */
    private void showPermanentlyDeniedDialog() {
        LogUtil.logDebug("---SinglePermissionSupportActivity---showTipsDialog showRetryDialog");
        // 组装弹窗文字
        StringBuilder permissionTips = new StringBuilder(permissionBean.getTips()[2] + ":");
        // The message is HTML with the name in bold; for example tips[2] "Denied" and name
        // "Camera" give "Denied: <b>Camera</b> ", passed to SnackBarDialog with duration 2.
        permissionTips.append(" <b>");
        permissionTips.append(permissionBean.getPermissionName());
        permissionTips.append("</b> ");
        (deniedDialog = new SnackBarDialog(activity))
                .setMessageAndDuration(permissionTips.toString(), 2)
                .setCallback(new SnackBarDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // While settings is open the outcome is left to onActivityResult code 5,
                        // so this dismissal does nothing.
                        if (waitingForSettings) {
                            return;
                        }
                        finishActivity();
                        // Result 2 marks a denial for which the system no longer offers a
                        // rationale, including the case where the permission is still off after
                        // returning from settings.
                        invokeCallback(2);
                    }
                });
        // 如果可以显示设置页面，则添加打开设置的操作
        if (permissionBean.isShowSetting()) {
            // Without isShowSetting the snackbar gets no action, so openAppSettings cannot run,
            // waitingForSettings stays false and the dismissal reports 2.
            deniedDialog.setAction(ResourceHelper.getStringOrNull(
                            activity, "global_lib_perm_setting"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings();
                        }
                    });
        }
        deniedDialog.show();
        // 不显示设置时，只显示消息，无动作按钮
    }

    /**
     * 显示授权被拒的弹框
     */
    private void showRetryDialog() {
        LogUtil.logDebug("---SinglePermissionSupportActivity---showTipsDialog showRetryDialog");
        // 组装弹窗文字
        StringBuilder permissionTips = new StringBuilder(permissionBean.getTips()[1] + ":");
        permissionTips.append(" <b>");
        permissionTips.append(permissionBean.getPermissionName());
        permissionTips.append("</b> ");
        (retryDialog = new SnackBarDialog(activity))
                .setMessageAndDuration(permissionTips.toString(), 2)
                .setCallback(new SnackBarDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // Same guard as the permanent-denial snackbar; this snackbar has no
                        // settings action of its own.
                        if (waitingForSettings) {
                            return;
                        }
                        finishActivity();
                        // Result 1 means denied while the system would still show a rationale.
                        invokeCallback(1);
                    }
                })
                .show();
             // 不显示设置时，只显示消息，无动作按钮
    }

    /**
     * 显示首次请求权限的提示
     */
    private void showFirstTipsDialog() {
        LogUtil.logDebug("---SinglePermissionSupportActivity---showTipsDialog mSinglePermissionBean=" +
                permissionBean.toString());
        // Only tips[0] is read here; the retry and denied snackbars later read tips[1] and
        // tips[2], so tips needs at least three entries.
        if (permissionBean != null && permissionBean.getTips() != null) {
            //组装弹窗文字
            StringBuilder permissionTips = new StringBuilder(permissionBean.getTips()[0] + ":");
            permissionTips.append(" <b>");
            permissionTips.append(permissionBean.getPermissionName());
            permissionTips.append("</b> ");
            LogUtil.logDebug("---SinglePermissionSupportActivity---First Tips:\n" + permissionTips);
            // 创建对话框
            if (dialog == null) {
                // Built once and kept, so a second call after an interrupted request reshows the
                // same dialog instead of creating another; with setCancelable(false) the confirm
                // button, which requests with code 3, is the only way out.
                dialog = new AlertDialog.Builder(activity)
                        .setMessage(Html.fromHtml(permissionTips.toString()))
                        .setCancelable(false)
                        .setPositiveButton(ResourceHelper.getStringOrNull(activity,
                                "global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 注册requestPermissions的回调, 申请权限
                                requestPermissions(
                                        new String[]{permissionBean.getPermissionManifest()},
                                        3
                                );
                            }
                        }).create();
            } else {
                LogUtil.logWarning("---SinglePermissionSupportActivity---dialog is not empty");
            }
            AlertDialogUtil.showAppCompatDialogSafely(dialog);
        } else {
            LogUtil.logError("---SinglePermissionSupportActivity---mSinglePermissionBean=" + permissionBean.toString());
        }
    }

    /**
     * 处理授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 3, sent by the confirm button, belongs to this flow; other codes return
        // without any action.
        if (requestCode != 3) {
            return;
        }
        // A single permission is requested, so this loop normally runs once. Empty arrays mean
        // the request was interrupted, so the first dialog is shown again.
        if (permissions.length == 0) {
            showFirstTipsDialog();
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // grantResults is indexed in step with permissions; with one permission requested this
            // single entry decides whether 0 is reported or a denial snackbar appears.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                finishActivity();
                invokeCallback(0);
            } else {
                //Denied permission
                //On allow("do not show again") is checked, shouldShowRationale will return false
                if (shouldShowRationale(activity, permissionBean.getPermissionManifest())) {
                    showRetryDialog();
                } else {
                    LogUtil.logDebug("---SinglePermissionSupportActivity---" +
                            "onRequestPermissionsResult showPermanentlyDeniedDialog");
                    showPermanentlyDeniedDialog();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理从应用详情页返回的结果
        if (requestCode == 5) {
            // Cleared first so the denied snackbar below can report on dismissal again; the grant
            // is then re-read with checkPermission for this process's pid and uid, whatever
            // resultCode the settings screen returned.
            waitingForSettings = false;
            // 重新检查当前权限的授权状态
            if (checkPermission(permissionBean.getPermissionManifest(), Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED) {
                // 如果用户在设置页面将权限打开,完成当前activity,并调用外面提供的callback
                LogUtil.logDebug("---SinglePermissionSupportActivity---" +
                        "onActivityResult finishNoAnimation");
                finishActivity();
                invokeCallback(0);
            } else {
                // 如果权限仍然被拒绝，提示用户权限被拒绝了
                LogUtil.logDebug("---SinglePermissionSupportActivity---" +
                        "onActivityResult showPermanentlyDeniedDialog");
                showPermanentlyDeniedDialog();
            }
        }
    }

    /**
     * 确定是否需要显示一个向用户解释为什么需要该权限的界面。
     * 通常在用户拒绝权限请求时，你会调用这个方法。
     *
     * @param activity 当前的Activity
     * @param permission 你要请求的权限名
     * @return 如果需要显示解释，返回true；否则返回false
     */
    private boolean shouldShowRationale(Activity activity, String permission) {
        // Called only after a denial, so false here is treated as a permanent denial and leads to
        // the tips[2] snackbar.
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the anonymous listeners and the dialog builders use it as their
        // context.
        this.activity = this;
        // 获取权限封装对象数据
        permissionBean = PermissionManager.singlePermissionBean;
        // 防止被系统回收后权限封装对象为空的判断
        if (permissionBean == null) {
            if (savedInstanceState != null) {
                // The copy comes from the "data_bean" key written in onSaveInstanceState; it has
                // no callback, so invokeCallback only logs a warning, and no dialog is shown on
                // this path.
                permissionBean = savedInstanceState.getParcelable("data_bean");
                LogUtil.logDebug("---SinglePermissionSupportActivity---" +
                        "Activity recreate and mSinglePermissionBean=" + permissionBean);
            } else {
                LogUtil.logError("---SinglePermissionSupportActivity---" +
                        "mSinglePermissionBean=null, should not happen");
                finishSelf();
            }
        } else {
            // 第一次请求权限的弹框
            showFirstTipsDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bean is stored under "data_bean", the key onCreate reads back; its callback is not
        // parcelled.
        super.onSaveInstanceState(outState);
        // Activity被回收前保存Activity的数据
        LogUtil.logDebug("---SinglePermissionSupportActivity---onSaveInstanceState call");
        // 防止应用被意外销毁导致逻辑异常，加此标记，以便应用被系统回收时恢复数据
        outState.putString("flag_activity_recreated", "");
        // 防止mSinglePermissionBean被系统回收后赋值为null无法使用，恢复它
        outState.putParcelable("data_bean", permissionBean);
    }

    /**
     * 关闭并销毁Activity
     */
    private void finishActivity() {
        LogUtil.logDebug("---SinglePermissionSupportActivity---" +
                "SinglePermissionSupportActivity finish");
        // overridePendingTransition(0, 0) right after finish removes the exit animation; every
        // caller finishes first and reports second.
        finish();
        // 取消Activity切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * 调用得出的result结果
     */
    private void invokeCallback(int result) {
        // Codes passed are 0 granted, 1 denied with rationale still offered, 2 denied without
        // rationale or still off after settings; a null callback, as on a restored bean, is only
        // logged.
        if (permissionBean.getCallback() != null) {
            permissionBean.getCallback().onResult(result);
        } else {
            LogUtil.logWarning("---SinglePermissionSupportActivity---mSinglePermissionBean.getCallback() is empty");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The alert dialog is dismissed only when showing, the snackbars whenever they were
        // created, so no window outlives the activity.
        if (dialog != null) {
            if (dialog.isShowing()) {
                LogUtil.logDebug("---SinglePermissionSupportActivity---dialog dismiss");
                dialog.dismiss();
            }
        }
        if (retryDialog != null) {
            LogUtil.logDebug("---SinglePermissionSupportActivity---retryDialog dismiss");
            retryDialog.dismiss();
        }
        if (deniedDialog != null) {
            LogUtil.logDebug("---SinglePermissionSupportActivity---deniedDialog dismiss");
            deniedDialog.dismiss();
        }
    }
}
