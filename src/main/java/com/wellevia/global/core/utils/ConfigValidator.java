/*
 * Static checks that the host app's configuration, call order and event names meet what the SDK
 * expects. They cover manifest meta-data, themes, the Facebook content provider, string resources,
 * keys and init state. Each check works out a boolean from PackageManager, resources,
 * ConfigResource or SdkState, and reports a failure through showDialog (GlobalAlertDialog) or
 * showErrorDialog (a non-cancelable AlertDialog). Apart from checkAdjustSandbox, these dialogs
 * appear only when LogUtil.isLogEnabled() is true. The only shared state is strictMode, which
 * decides whether checkTheme can fail. The wrappers at the end (checkMetaData, prepareSdkConfig,
 * prepareActivity, checkCustomerServiceTypeWithAlert) group the single checks under the names that
 * init and the event tracker call.
 */
package com.wellevia.global.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import com.facebook.FacebookContentProvider;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ServiceAvailabilityUtil;
import com.wellevia.global.base.utils.AppInfoUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.deeplink.DeepLinkDispatcher;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;

import java.util.Arrays;

public class ConfigValidator {

    /**
     * When false, checkTheme returns true whatever the themes are and never shows its dialog. It
     * is public and mutable, so it must be set before checkTheme runs to take effect.
     */
    public static boolean strictMode = false;

    /**
     * Unlike the other checks, this dialog is not gated on LogUtil.isLogEnabled(), so it shows
     * whenever AdvertiseManager reports the Adjust sandbox.
     */
    public static void checkAdjustSandbox(Activity activity) {
        if (AdvertiseManager.getInstance().isAdjustSandbox()) {
            LogUtil.logError("当前设备已开启adjust沙盒环境，请确认环境是否正确！");
            showDialog(activity, "当前设备已开启adjust沙盒环境，请确认环境是否正确！");
        }
    }

    public static void checkDeepLink(Activity activity) {
        if (LogUtil.isLogEnabled()) {
            if (!DeepLinkDispatcher.isFacebookDeepLinkAvailable(activity)) {
                showErrorDialog(activity, "deepLink未配置或配置错误");
            }
        }
    }

    public static void logServiceSupport(Context context) {
        if (LogUtil.isLogEnabled()) {
            AppInfoUtil.printSignatures(context);
            boolean gms = ServiceAvailabilityUtil.isGmsAvailable(context);
            boolean huawei = ServiceAvailabilityUtil.isHmsAvailable(context);
            LogUtil.logDebug("isSupportGms=" + gms + " isSupportHms=" + huawei);
        }
    }

    /**
     * Quotes the event name and names the dedicated method, e.g. "gameResReqBegin" with
     * "trackGameResReqEvent".
     */
    private static void showPrivateTrackWarning(Context context, String eventName, String method) {
        showDialog(context, "\"" + eventName + "\"请调用专用打点方法" + method);
    }

    /**
     * The meta-data is only tested for presence and type; its value does not reach the caller.
     */
    public static boolean checkChannelId(Activity activity) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(
                            activity.getPackageName(), PackageManager.GET_META_DATA);
            // Unboxing the Object to int sends every failure case into the catch. A null metaData
            // bundle or a missing key throws NullPointerException, and a non-Integer value throws
            // ClassCastException.
            int channelId = (Integer) appInfo.metaData.get("GLB_WP_CHANNEL_ID");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The error is always logged, but the dialog appears only when logging is enabled.
            LogUtil.logError("AndroidManifest.xml中meta-data 未配置或配置错误" + "GLB_WP_CHANNEL_ID");
            if (LogUtil.isLogEnabled()) {
                showDialog(activity, "AndroidManifest.xml中meta data：" + "GLB_WP_CHANNEL_ID" + "未配置或配置错误，请联系sdk产品。");
            }
        }
        return false;
    }

    /**
     * Uses the platform AlertDialog with setCancelable(false), so back or an outside tap cannot
     * dismiss it. The OK button's null listener just closes it. Only checkTheme and checkDeepLink
     * use this variant.
     */
    private static void showErrorDialog(Context context, String message) {
        String ok = ResourceHelper.getString(context, "global_lib_alert_ok");
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, null)
                .create();
        AlertDialogUtil.showAlertDialogSafely(dialog);
    }

    /**
     * Unlike showErrorDialog, this builds a GlobalAlertDialog and calls show() directly, without
     * going through AlertDialogUtil.
     */
    public static void showDialog(Context context, String message) {
        String ok = ResourceHelper.getString(context, "global_lib_alert_ok");
        GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(ok, null)
                .build();
        dialog.show();
    }

    /**
     * Arrays.toString prints the varargs array, e.g. ("pay", 3, "x") logs "args:[3, x]".
     */
    public static void logFunctionCall(String functionName, Object... params) {
        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebug("----Function Call: " + functionName + " args:" + Arrays.toString(params));
        }
    }

    public static boolean checkFacebookAppId(Activity activity, String expectFbId) {
        String facebookAppId = ConfigResource.getStringValue(activity, "facebook_app_id", false);
        // Passes only on an exact, case-sensitive match with the expected id.
        boolean result = facebookAppId.equals(expectFbId);
        if (LogUtil.isLogEnabled()) {
            if (!result) {
                showDialog(activity, "配置文件globalsdk_config_config.xml中facebook_app_id配置错误，请联系sdk产品");
            }
        }
        return result;
    }

    public static boolean checkConfigKeys(Activity activity) {
        String[] keys = {
                "appId",
                "game_key",
                "facebook_app_id",
                "fb_login_protocol_scheme",
                "af_dev_key",
        };
        // A key counts as missing when ResourceHelper.getString throws for it. The loop returns
        // false at the first such key, so only that one is logged and shown even when several are
        // missing.
        for (String key : keys) {
            try {
                ResourceHelper.getString(activity, key);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logError("globalsdk_config.xml未配置" + key);
                if (LogUtil.isLogEnabled()) {
                    showDialog(activity, "配置文件globalsdk_config.xml中" + key + "未配置，请联系sdk产品。");
                }
                return false;
            }
        }
        return true;
    }

    public static boolean checkGoogleServices(Activity activity) {
        try {
            // The presence of the google_app_id string resource is what this check takes as proof
            // that google-services.json was applied.
            ResourceHelper.getString(activity, "google_app_id");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logError("google-services.json配置错误，请联系sdk产品");
        if (LogUtil.isLogEnabled()) {
            showDialog(activity, "google-services.json配置错误，请联系sdk产品");
        }
        return false;
    }

    public static boolean checkGameUpdateAssetEvent(Context context, String eventName) {
        boolean result = false;
        // Returning before the switch matters: a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(eventName)) {
            return result;
        }

        // No default branch: any other name leaves result false, so the generic tracker path is
        // taken. True means the name belongs to the gameUpdateAsset family, which has its own
        // tracking method.
        switch (eventName) {
            case "gameUpdateAssetBegin":
            case "gameUpdateAssetError":
            case "gameUpdateAssetSuccess":
                result = true;
        }
        if (result && LogUtil.isLogEnabled()) {
            showPrivateTrackWarning(context, eventName, "trackGameUpdateAssetEvent");
        }
        return result;
    }

    public static boolean checkXsollaConfig(Activity activity) {
        // When Xsolla is not enabled, nothing is read and the method returns true.
        if (Constant.isXsollaEnabled(activity)) {
            try {
                // Integer.parseInt throws NumberFormatException for a non-numeric id such as
                // "abc". This, or any exception from reading xs_host, returns false.
                int projectId = Integer.parseInt(ConfigResource.getString(activity, "xs_project_id"));
                String host = ConfigResource.getStringValue(activity, "xs_host", false);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logError("xsolla配置错误，请相关配置xs_project_id,xs_host");
                if (LogUtil.isLogEnabled()) {
                    showDialog(activity, "配置文件globalsdk_config.xml中 xsolla相关配置错误，请联系sdk产品。");
                }
                return false;
            }
        }
        return true;
    }

    public static boolean checkTheme(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        // The style id is looked up by name and compared below with both the application theme and
        // the activity theme.
        int globalsdkTheme = ResourceHelper.getStyleId(activity, "GlobalSDKTheme.AppCompat.Game");
        boolean isAppCompat = true;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), 0);
            ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);

            // Both must equal the GlobalSDK style, so a mismatch on either one clears isAppCompat.
            // If a PackageManager lookup throws, isAppCompat keeps its initial true.
            if (appInfo.theme != globalsdkTheme || activityInfo.getThemeResource() != globalsdkTheme) {
                isAppCompat = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("checkTheme isAppCompat=" + isAppCompat);
        if (!isAppCompat && strictMode && LogUtil.isLogEnabled()) {
            showErrorDialog(activity, "Manifest中application/游戏主activity标签的theme属性没有使用:\nandroid:theme=\"@style/GlobalSDKTheme.AppCompat.Game\"");
        }
        // E.g. with strictMode false this is always true. With strictMode true and the activity on
        // another theme it is false.
        return isAppCompat || !strictMode;
    }

    public static boolean checkAppsFlyerKey(Activity activity, String expectedKey) {
        String afKey = ConfigResource.getString(activity, "af_dev_key");
        // Exact comparison of the configured AppsFlyer key against the expected value.
        boolean result = afKey.equals(expectedKey);
        if (LogUtil.isLogEnabled()) {
            if (!result) {
                showDialog(activity, "配置文件globalsdk_config_config.xml中af_dev_key配置错误，请联系sdk产品");
            }
        }
        return result;
    }

    public static boolean checkUnbindSupport(Context context) {
        boolean unbindEnabled = SdkState.getInstance().isUnbindEnabled();
        if (!unbindEnabled) {
            if (LogUtil.isLogEnabled()) {
                LogUtil.logError("本地或服务端配置不支持解绑功能");
                showDialog(context, "本地或服务端配置不支持解绑功能");
            }
        }

        // The returned value comes straight from isUnbindEnabled; a false value also raises
        // the debug dialog.
        return unbindEnabled;
    }

    /**
     * Same pattern as checkGameUpdateAssetEvent, for the three gameResReq names and
     * trackGameResReqEvent.
     */
    public static boolean checkGameResReqEvent(Context context, String eventName) {
        boolean result = false;
        if (TextUtils.isEmpty(eventName)) {
            return result;
        }

        switch (eventName) {
            case "gameResReqBegin":
            case "gameResReqError":
            case "gameResReqSuccess":
                result = true;
        }
        if (result && LogUtil.isLogEnabled()) {
            showPrivateTrackWarning(context, eventName, "trackGameResReqEvent");
        }
        return result;
    }

    public static boolean checkCalledAfterInit(Context context, String method) {
        // Passing a single empty string makes the logged params read "[]", since Arrays.toString
        // of {""} is "[" + "" + "]".
        return checkCalledAfterInit(context, method, "");
    }

    public static boolean checkFacebookProvider(Context context) {
        // Without the Facebook SDK on the classpath there is no provider to check, so the check
        // passes.
        if (!LibDependsUtil.isFacebookSdkAvailable()) {
            return true;
        }

        boolean result = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Looks up the FacebookContentProvider declared in this app's manifest. If this or a
            // later step throws, the catch leaves result at its initial true.
            ProviderInfo info = packageManager.getProviderInfo(new ComponentName(context, FacebookContentProvider.class), 0);
            // getIdentifier returns 0 when no facebook_app_id string exists. appId then stays
            // empty and the else branch fails the check.
            int id = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
            String appId = "";
            if (id != 0) {
                appId = context.getResources().getString(id);
            }
            if (!TextUtils.isEmpty(appId)) {
                // The authority must contain the app id, e.g.
                // "com.facebook.app.FacebookContentProvider123" contains "123" and passes.
                result = info.authority.contains(appId);
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!result && LogUtil.isLogEnabled()) {
            showDialog(context, "Manifest中FacebookContentProvider的authorities属性配置错误");
        }
        return result;
    }

    /**
     * Same pattern as the other event-family checks, for the gameResDec names and
     * trackGameResDecEvent.
     */
    public static boolean checkGameResDecEvent(Context context, String eventName) {
        boolean result = false;
        if (TextUtils.isEmpty(eventName)) {
            return result;
        }

        switch (eventName) {
            case "gameResDecBegin":
            case "gameResDecError":
            case "gameResDecSuccess":
                result = true;
        }
        if (result && LogUtil.isLogEnabled()) {
            showPrivateTrackWarning(context, eventName, "trackGameResDecEvent");
        }
        return result;
    }

    /**
     * checkEventUrl, checkEventUrl2 and checkEventUrl3 run the same isHttpUrl test and show the
     * same dialog.
     */
    public static boolean checkEventUrl3(Context context, String eventName, String trackUrl) {
        boolean result = isHttpUrl(trackUrl);
        if (!result && LogUtil.isLogEnabled()) {
            showDialog(context, "\"" + eventName + "\"事件url不正确");
        }
        return result;
    }

    /**
     * Same pattern, for the gameGetServerList names and trackGameGetServerListEvent.
     */
    public static boolean checkGameServerListEvent(Context context, String eventName) {
        boolean result = false;
        if (TextUtils.isEmpty(eventName)) {
            return result;
        }

        switch (eventName) {
            case "gameGetServerListBegin":
            case "gameGetServerListError":
            case "gameGetServerListSuccess":
                result = true;
        }
        if (result && LogUtil.isLogEnabled()) {
            showPrivateTrackWarning(context, eventName, "trackGameGetServerListEvent");
        }
        return result;
    }

    public static boolean checkEventUrl2(Context context, String eventName, String trackUrl) {
        boolean result = isHttpUrl(trackUrl);
        if (!result && LogUtil.isLogEnabled()) {
            showDialog(context, "\"" + eventName + "\"事件url不正确");
        }
        return result;
    }

    public static boolean checkEventUrl(Context context, String eventName, String trackUrl) {
        boolean result = isHttpUrl(trackUrl);
        if (!result && LogUtil.isLogEnabled()) {
            showDialog(context, "\"" + eventName + "\"事件url不正确");
        }
        return result;
    }

    public static boolean checkCalledAfterInit(Context context, String method, Object... params) {
        // The gate is SdkState's init flag, set when init finishes.
        boolean result = SdkState.getInstance().isInitialized();
        // Logging never changes the result: the before-init error is logged, and the success debug
        // line is written only when the flag is set.
        if (LogUtil.isLogEnabled()) {
            if (!result) {
                // An exception from showing the dialog is caught and logged as a crash line, and
                // the before-init line below is still written.
                try {
                    showDialog(context, "\"" + method + "\"必须在初始化完成后调用");
                } catch (Exception e) {
                    LogUtil.logError("----Function Call before init crash: " + method + " params=" + Arrays.toString(params));
                }
                LogUtil.logError("----Function Call before init: " + method + " params=" + Arrays.toString(params));
            } else {
                LogUtil.logDebug("----Function Call: " + method + " params=" + Arrays.toString(params));
            }
        }
        return result;
    }

    public static boolean checkCustomerServiceType(Context context, int... types) {
        // Compares against the customer-service type from SdkState's init config.
        int currentType = SdkState.getInstance().getInitConfig().getCustomerServiceType();
        boolean result = false;
        // Stops at the first match. An empty types array leaves result false, e.g. current type 2
        // with types (1, 2) matches on the second entry.
        for (int type : types) {
            if (currentType == type) {
                result = true;
                break;
            }
        }

        if(!result && LogUtil.isLogEnabled()) {
            LogUtil.logError("当前接口不支持该客服类型,请联系产品检查配置");
            // This check reports through AlertDialogUtil.showMessageDialog rather than showDialog.
            AlertDialogUtil.showMessageDialog(context, "当前接口不支持该客服类型,请联系产品检查配置");
        }

        return result;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.trim().startsWith("http") || url.trim().startsWith("https")) {
            return true;
        }

        return false;
    }

    /*******************************************************************************************
     * The names init and the event tracker call these checks by
     ********************************************************************************************/

    /**
     * The meta-data init needs; a missing channel id ends init.
     */
    public static boolean checkMetaData(Activity activity) {
        return checkChannelId(activity);
    }

    /**
     * After the checks: the optional store settings (Xsolla) are checked and the device's mobile
     * services logged, in debug builds with a dialog for a wrong setting.
     */
    public static void prepareSdkConfig(Activity activity) {
        // The boolean from checkXsollaConfig is not used here, so a bad Xsolla setting only logs
        // and, in debug builds, shows a dialog.
        checkXsollaConfig(activity);
        logServiceSupport(activity);
    }

    /**
     * After the checks: the game activity's deep link is checked (debug builds only).
     */
    public static void prepareActivity(Activity activity) {
        checkDeepLink(activity);
    }

    /**
     * Whether the configured customer-service type is the given one; with alert, a mismatch is
     * shown as checkCustomerServiceType does.
     */
    public static boolean checkCustomerServiceTypeWithAlert(Context context, int type, boolean alert) {
        // With alert set, a mismatch is logged and shown in debug builds.
        if (alert) {
            return checkCustomerServiceType(context, type);
        }
        // Without alert, this is a silent equality test against the one type, with no log or
        // dialog.
        return SdkState.getInstance().getInitConfig().getCustomerServiceType() == type;
    }
}
