/*
 * Declares the permission, user-term and anti-addiction calls. Anti-addiction info can be fetched
 * through a callback or read back directly with getAntiAddictionInfo. Notification has a start
 * call that takes a callback and a stop call that takes nothing.
 */
package api;

import android.app.Activity;
import android.content.Context;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.TermConfig;

/**
 * Permissions, user terms and anti-addiction (compliance) functions.
 * Implemented by OneGlobalComplianceBridge, FatiguePermissionBridge.
 */
public interface ComplianceBridge {
    boolean checkSelfPermission(Context context, String permissionName);

    void closeClipboardPermission(Context context);

    void fetchAntiAddictionInfo(Context context, IOneGlobalSDKCallback.IGetAntiAddictionCallback callback);

    AntiAddictionInfo getAntiAddictionInfo();

    String getPermissionList(Context context);

    void openApplicationSettings(Activity activity);

    void openComplianceOnWebView(Activity activity);

    void openUserTerm(Activity activity, TermConfig termConfig);

    void requestPermission(Activity activity, String permission, String[] permissionTips, IOneGlobalSDKCallback.IRequestPermissionCallback requestPermissionCallback);

    /**
     * The orientation and the user info both travel as plain strings; the callback is a check
     * callback, not the fetch callback that fetchAntiAddictionInfo takes.
     */
    void startAntiAddictionNotify(Context context, String orientation, String userInfo, IOneGlobalSDKCallback.ICheckAntiAddictionCallback callback);

    void stopAntiAddictionNotify();
}
