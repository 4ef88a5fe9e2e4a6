/*
 * Asks the user to allow exact alarms for the bean in PermissionManager.singlePermissionBean. If
 * AlarmManager already permits exact alarms, or the SDK is below 31, it reports 0 and closes at
 * once; otherwise a non-cancelable dialog from tips[0] leads to the system exact-alarm settings
 * screen with request code 7. On return it reports 0 and finishes when allowed; if not, a snackbar
 * from tips[2] offers settings again, and its dismissal reports 2 and finishes. There is no
 * runtime permission request and no retry text from tips[1].
 */
package com.wellevia.global.core.moudle.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.core.utils.AlertDialogUtil;

public class SpecialPermissionSupportActivity extends BaseLanguageActivity {

	private final int requestCode = 2;
	private SinglePermissionBean permissionBean;
	private Activity activity;

	@Override
	protected void refreshViewForLanguageChanged(Context newContext) {

	}

	@Override
	protected void onInitViews() {

	}

	@Override
	protected void onInitData(Intent intent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		// 获取权限封装对象数据
		permissionBean = PermissionManager.singlePermissionBean;
		// 防止被系统回收后权限封装对象为空的判断
		if (permissionBean == null) {
			if (savedInstanceState != null) {
				permissionBean = savedInstanceState.getParcelable("data_bean");
				LogUtil.logDebug("SpecialPermissionSupportActivity---" +
						"Activity recreate and mSinglePermissionBean=" + permissionBean);
			} else {
				LogUtil.logError("SpecialPermissionSupportActivity---" +
						"mSinglePermissionBean=null, should not happen");
				finishSelf();
			}
			// Both null-bean paths return here, so after recreation the alarm state is not checked
			// and no dialog appears.
			return;
		}

		// When already allowed, result 0 is reported before the activity closes.
		if (hasExactAlarmPermission()) {
			LogUtil.logDebug("SpecialPermissionSupportActivity---hasPermission() = true");
			invokeCallback(0);
			finishSelf();
		} else {
			showFirstTipsDialog();
		}
	}

	@TargetApi(Build.VERSION_CODES.S)
	protected boolean hasExactAlarmPermission() {
		// canScheduleExactAlarms exists from API 31; below that this returns true, so onCreate
		// reports 0 without showing a dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// Android 12 及以上版本
			return alarmManager.canScheduleExactAlarms();
		} else {
			LogUtil.logDebug("SpecialPermissionSupportActivity---Build.VERSION.SDK_INT=" +
					Build.VERSION.SDK_INT + " should not happen");
			// 如果版本低于 Android 12，认为有权限
			return true;
		}
	}

	/**
	 * 显示首次请求权限的提示
	 */
	private void showFirstTipsDialog() {
		LogUtil.logDebug("SpecialPermissionSupportActivity---mSinglePermissionBean=" +
				permissionBean.toString());
		if (permissionBean != null || permissionBean.getTips() != null) {
			//组装弹窗文字
			StringBuilder permissionTips = new StringBuilder(permissionBean.getTips()[0] + ":");
			// Same format as the single-permission prompts; for example tips[0] "Allow" and name
			// "Alarms" give "Allow: <b>Alarms</b> ", rendered through Html.fromHtml.
			permissionTips.append(" <b>");
			permissionTips.append(permissionBean.getPermissionName());
			permissionTips.append("</b> ");
			LogUtil.logDebug("SpecialPermissionSupportActivity---First Tips:\n" + permissionTips);
			// 创建对话框
			AlertDialogUtil.showAppCompatDialogSafely(new AlertDialog.Builder(activity)
				.setMessage(Html.fromHtml(permissionTips.toString()))
				.setCancelable(false)
				.setPositiveButton(ResourceHelper.getStringOrNull(activity,
						"global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog has only this button and cannot be canceled, so the settings
						// screen is the only way forward.
						openExactAlarmSettings();
					}
				}).create());
		} else {
			LogUtil.logError("SpecialPermissionSupportActivity---" +
					"mSinglePermissionBean=" + permissionBean.toString());
		}
	}

	@TargetApi(Build.VERSION_CODES.S)
	protected void openExactAlarmSettings() {
		// 跳转到“精准闹钟”授权页面
		Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + activity.getPackageName()));
		// Code 7 is the one onActivityResult handles; that method ignores the returned resultCode
		// and queries the alarm state afresh.
		startActivityForResult(intent, 7);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The grant is re-read through hasExactAlarmPermission, so the user's choice is taken from
		// AlarmManager rather than from the returned data.
		super.onActivityResult(requestCode, resultCode, data);
		// 处理从精准闹钟授权页面返回的结果
		if (requestCode == 7) {
			// 重新检查当前权限的授权状态
			if (hasExactAlarmPermission()) {
				invokeCallback(0);
				finish();
			} else {
				showDeniedDialog();
			}
		}
	}

	private void showDeniedDialog() {
		//组装弹窗文字
		StringBuilder permissionTips = new StringBuilder(permissionBean.getTips()[2] + ":");
		permissionTips.append(" <b>");
		permissionTips.append(permissionBean.getPermissionName());
		permissionTips.append("</b> ");
		// The message uses tips[2] with the name in bold, and the duration argument is 2 as in the
		// other activity.
		SnackBarDialog deniedDialog = new SnackBarDialog(activity)
				.setMessageAndDuration(permissionTips.toString(), 2)
				.setCallback(new SnackBarDialog.DismissCallback() {
					@Override
					public void onDismiss() {
						// Reports 2 before closing; this runs on any dismissal of the snackbar.
						invokeCallback(2);
						finish();
					}
				});
		// The settings action is added regardless of isShowSetting, and it reopens the same screen
		// with code 7.
		deniedDialog.setAction(ResourceHelper.getStringOrNull(activity,
								"global_lib_perm_setting"),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openExactAlarmSettings();
							}
						});
		deniedDialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Same bundle layout as SinglePermissionSupportActivity; a bean read back from it has no
		// callback.
		super.onSaveInstanceState(outState);
		// Activity被回收前保存Activity的数据
		LogUtil.logDebug("SpecialPermissionSupportActivity---onSaveInstanceState call");
		// 防止应用被意外销毁导致逻辑异常，加此标记，以便应用被系统回收时恢复数据
		outState.putString("flag_activity_recreated", "");
		// 防止mSinglePermissionBean被系统回收后赋值为null无法使用，恢复它
		outState.putParcelable("data_bean", permissionBean);
	}
	
	/**
	 * 调用得出的result结果
	 */
	private void invokeCallback(int result) {
		// Result 0 means exact alarms are allowed and 2 means still refused after settings; a null
		// callback is only logged.
		if (permissionBean.getCallback() != null) {
			permissionBean.getCallback().onResult(result);
		} else {
			LogUtil.logWarning("SpecialPermissionSupportActivity---mSinglePermissionBean.getCallback() is empty");
		}
	}
}
