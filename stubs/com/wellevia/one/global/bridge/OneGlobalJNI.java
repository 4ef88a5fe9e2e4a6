/*
 * Every callback funnels into receive, which under the class lock appends its name and arguments
 * to one shared list and logs the same line. received hands out a copy, so a caller's list does
 * not change as later callbacks arrive. The exit-dialog answer is a plain static flag with no
 * lock, so setGameHasExitDialog should run before the code that asks IsGameHasExitDialog.
 */
package com.wellevia.one.global.bridge;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the engine side of the bridge. In a game these callbacks are native methods of the
 * Unreal library; here each call is logged and kept, so what the engine received can be read.
 */
public class OneGlobalJNI {
    private static final String TAG = "OneGlobalJNI";
    private static final List<String> RECEIVED = new ArrayList<>();
    private static boolean gameHasExitDialog;

    /**
     * The callbacks received so far, one line each: name and arguments.
     */
    public static synchronized List<String> received() {
        return new ArrayList<>(RECEIVED);
    }

    /**
     * What the engine answers to IsGameHasExitDialog; a game with its own exit dialog sets it.
     */
    public static void setGameHasExitDialog(boolean hasDialog) {
        gameHasExitDialog = hasDialog;
    }

    public static boolean IsGameHasExitDialog() {
        return gameHasExitDialog;
    }

    private static synchronized void receive(String name, Object... args) {
        // Arrays.toString renders the varargs, for example OnExit[] for no arguments and
        // OnInitResult[true, ok, 0] for (true, "ok", 0L).
        String line = name + Arrays.toString(args);
        RECEIVED.add(line);
        Log.i(TAG, line);
    }

    public static void OnActionResult(int code, String data, long handle) {
        receive("OnActionResult", code, data, handle);
    }

    public static void OnAnnouncementLogin(boolean success, String data, int code, String message, long handle) {
        receive("OnAnnouncementLogin", success, data, code, message, handle);
    }

    public static void OnBindResult(boolean success, int type, int code, String message, long handle) {
        receive("OnBindResult", success, type, code, message, handle);
    }

    public static void OnCallFunctionResult(String functionName, int code, String message, long handle) {
        receive("OnCallFunctionResult", functionName, code, message, handle);
    }

    public static void OnCallInGameMenuCode(String code, long handle) {
        receive("OnCallInGameMenuCode", code, handle);
    }

    public static void OnDisplayCDKeyDialogResult(boolean success, int code, String message, long handle) {
        receive("OnDisplayCDKeyDialogResult", success, code, message, handle);
    }

    public static void OnExit() {
        receive("OnExit");
    }

    public static void OnForbidGameResult(boolean forbidden, String data) {
        receive("OnForbidGameResult", forbidden, data);
    }

    public static void OnGeneralResult(boolean success, int code, String message, long handle) {
        receive("OnGeneralResult", success, code, message, handle);
    }

    public static void OnGenericLambdaResult(boolean success, int code, String message, long handle) {
        receive("OnGenericLambdaResult", success, code, message, handle);
    }

    public static void OnGetAntiAddictionInfoResult(String data, long handle) {
        receive("OnGetAntiAddictionInfoResult", data, handle);
    }

    public static void OnGetChannelPlatformResult(boolean success, String platform, int code, String message, long handle) {
        receive("OnGetChannelPlatformResult", success, platform, code, message, handle);
    }

    public static void OnGetDeviceTokensResult(boolean success, String data, int code, String message, long handle) {
        receive("OnGetDeviceTokensResult", success, data, code, message, handle);
    }

    public static void OnGetGlobalLocationResult(String data, long handle) {
        receive("OnGetGlobalLocationResult", data, handle);
    }

    public static void OnGetIpLocationInfoResult(boolean success, String data, int code, String message, long handle) {
        receive("OnGetIpLocationInfoResult", success, data, code, message, handle);
    }

    public static void OnGetLocationResult(String data, long handle) {
        receive("OnGetLocationResult", data, handle);
    }

    public static void OnGetProductListResult(boolean success, String data, int code, String message, long handle) {
        receive("OnGetProductListResult", success, data, code, message, handle);
    }

    public static void OnGetPushNoDisturbInfoResult(boolean success, String data, int code, String message, long handle) {
        receive("OnGetPushNoDisturbInfoResult", success, data, code, message, handle);
    }

    public static void OnGetPushNotificationResult(boolean success, boolean enabled, int code, String message, long handle) {
        receive("OnGetPushNotificationResult", success, enabled, code, message, handle);
    }

    public static void OnGetPushTypeListResult(boolean success, String data, int code, String message, long handle) {
        receive("OnGetPushTypeListResult", success, data, code, message, handle);
    }

    public static void OnGetUserRoleListResult(boolean success, int status, String message, String data, long handle) {
        receive("OnGetUserRoleListResult", success, status, message, data, handle);
    }

    public static void OnGlobalPermissionResult(String granted, String denied, String noRationale, long handle) {
        receive("OnGlobalPermissionResult", granted, denied, noRationale, handle);
    }

    public static void OnGlobalTranslateResult(boolean success, String text, String message, long handle) {
        receive("OnGlobalTranslateResult", success, text, message, handle);
    }

    public static void OnInitResult(boolean success, String message, long handle) {
        receive("OnInitResult", success, message, handle);
    }

    public static void OnLoginFail(int code, int subCode, String message) {
        receive("OnLoginFail", code, subCode, message);
    }

    public static void OnLoginSuccessResult(String uid, String token) {
        receive("OnLoginSuccessResult", uid, token);
    }

    public static void OnLogoutResult(boolean success, String message) {
        receive("OnLogoutResult", success, message);
    }

    public static void OnPayFailResult(int code, String orderId, String message) {
        receive("OnPayFailResult", code, orderId, message);
    }

    public static void OnPaySuccessResult(String orderId) {
        receive("OnPaySuccessResult", orderId);
    }

    public static void OnQueryActCodeResult(boolean success, boolean activated, int code, String message, long handle) {
        receive("OnQueryActCodeResult", success, activated, code, message, handle);
    }

    public static void OnQueryUserActiveQualificationResult(boolean success, String data, int code, String message, long handle) {
        receive("OnQueryUserActiveQualificationResult", success, data, code, message, handle);
    }

    public static void OnReceivePushMsg(String data, long handle) {
        receive("OnReceivePushMsg", data, handle);
    }

    public static void OnRedeemCouponCode(boolean success, String message, long handle) {
        receive("OnRedeemCouponCode", success, message, handle);
    }

    public static void OnRegisterPushResult(boolean success, int code, String message, long handle) {
        receive("OnRegisterPushResult", success, code, message, handle);
    }

    public static void OnRequestPermissionResult(int permission, boolean granted, long handle) {
        receive("OnRequestPermissionResult", permission, granted, handle);
    }

    public static void OnScanResult(String result, String content, long handle) {
        receive("OnScanResult", result, content, handle);
    }

    public static void OnSdkDidLoaded(long handle) {
        receive("OnSdkDidLoaded", handle);
    }

    public static void OnSdkDidUnloaded(long handle) {
        receive("OnSdkDidUnloaded", handle);
    }

    public static void OnShowPassportResult(int code, String message, long handle) {
        receive("OnShowPassportResult", code, message, handle);
    }

    public static void OnTranslateResult(boolean success, String text, String message, long handle) {
        receive("OnTranslateResult", success, text, message, handle);
    }

    public static void OnVerifyPhoneResult(int code, String message, long handle) {
        receive("OnVerifyPhoneResult", code, message, handle);
    }
}
