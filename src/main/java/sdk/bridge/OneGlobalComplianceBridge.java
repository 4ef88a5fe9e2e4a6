/*
 * Implements ComplianceBridge. Permission listing, checks, requests, the settings screen and the
 * clipboard switch go to OnePermissionUtil. The compliance page opens through GlobalSDKUIPlatform.
 * Anti-addiction queries are answered locally without any platform call. openUserTerm either hands
 * consent to the game's callback or launches the configured game activity and then finishes the
 * current one.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.TermConfig;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import app.log.GlobalSdkManager;
import api.ComplianceBridge;

public class OneGlobalComplianceBridge implements ComplianceBridge {

    @Override
    public String getPermissionList(Context context) {
        // GlobalSdkManager's mode is turned into a string with String.valueOf so it can select the
        // permission set.
        return OnePermissionUtil.getPermissions(context, String.valueOf(GlobalSdkManager.getInstance().getMode()));
    }

    @Override
    public boolean checkSelfPermission(Context context, String permissionName) {
        return OnePermissionUtil.checkSelfPermission(context, permissionName);
    }

    @Override
    public void requestPermission(Activity activity, String permission, String[] permissionTips, IOneGlobalSDKCallback.IRequestPermissionCallback requestPermissionCallback) {
        // Relays the permission name and the allow flag to the game's callback, if one was given.
        OnePermissionUtil.requestPermission(activity, permission, permissionTips, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permissionsName, boolean isAllow) {
                if (requestPermissionCallback != null) {
                    requestPermissionCallback.onPermissionResult(permissionsName, isAllow);
                }
            }
        });
    }

    @Override
    public void openApplicationSettings(Activity activity) {
        OnePermissionUtil.openApplicationSettings(activity);
    }

    @Override
    public void startAntiAddictionNotify(Context context, String orientation, String userInfo, IOneGlobalSDKCallback.ICheckAntiAddictionCallback callback) {

    }

    /**
     * Answers synchronously with fixed values, realUser 0 and accountType 1; nothing happens when
     * the callback is null.
     */
    @Override
    public void fetchAntiAddictionInfo(Context context, IOneGlobalSDKCallback.IGetAntiAddictionCallback callback) {
        if (callback != null) {
            AntiAddictionInfo antiAddictionInfo = new AntiAddictionInfo();
            antiAddictionInfo.setRealUser(0);
            antiAddictionInfo.setAccountType(1);
            callback.onGetAntiAddictionInfo(antiAddictionInfo);
        }
    }

    /**
     * Each call returns a new default-constructed instance, not the values fetchAntiAddictionInfo
     * reports.
     */
    @Override
    public AntiAddictionInfo getAntiAddictionInfo() {
        return new AntiAddictionInfo();
    }

    @Override
    public void stopAntiAddictionNotify() {

    }

    @Override
    public void openComplianceOnWebView(Activity activity) {
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(activity, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {

            }

            @Override
            public void onOpenFail() {

            }
        });
    }

    @Override
    public void closeClipboardPermission(Context context) {
        OnePermissionUtil.closeClipboardPermission(context);
    }

    @Override
    public void openUserTerm(Activity activity, TermConfig termConfig) {
        // termConfig must be non-null. When the agree callback is set it takes precedence, and the
        // activity is neither started nor finished.
        if (termConfig.iAgreeUserTermCallback != null) {
            termConfig.iAgreeUserTermCallback.agree();
        } else {
            if (termConfig.gameActivityClass != null && activity != null) {
                Intent intent = new Intent(activity, termConfig.gameActivityClass);
                activity.startActivity(intent);
            }
            // finish runs even when no gameActivityClass is configured, so the current activity
            // can close with no successor started.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
