/*
 * Public singleton entry point for the crash SDK, implemented as a one-constant enum. It checks
 * initialization arguments and hands work to CrashCore.INSTANCE. The other operations are thin
 * forwards to CrashCore or CrashLogger: extra info, PSO tracking, block-check pause and resume,
 * identity tags and uninstall. The test methods forward to the TestAnrAPI, TestJavaAPI and
 * TestNativeAPI helpers. The two string-taking report methods trim their input before passing it
 * on.
 */
package com.wellevia.android.library.crashsdk.open;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.android.library.crashsdk.javacrash.test.JavaCrashExample;
import com.wellevia.android.library.crashsdk.log.CrashLogger;
import com.wellevia.android.library.crashsdk.nativecrash.NativeCrashExample;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.sys.Constant;
import com.wellevia.android.library.crashsdk.sys.CrashCore;
import com.wellevia.android.library.crashsdk.utils.ExtraFileHelper;

public enum CrashSDKAPI {
    INSTANCE;

    /**
     * Builds a default strategy carrying only the given id and key: engine type 16, run mode 0,
     * and null domain and plugin version. It then delegates to the full overload, so the same
     * argument checks apply.
     */
    public void initCrashSDK(Context context, String appID, String appKey, NetCoreAPI.Net net, ICrashInitListener iCrashInitCallBack) {
        UserStrategy.Builder builder = new UserStrategy.Builder();
        builder.appid(appID).appkey(appKey).build();
        this.initCrashSDK(context, appID, appKey, net, builder.build(), iCrashInitCallBack);
    }

    /**
     * Checks run in order: context, appID, appKey, net. Only the first failure is reported to the
     * listener, through CrashCore's main-thread callback with code 102, and CrashCore.init is then
     * not called.
     */
    public void initCrashSDK(Context context, String appID, String appKey, NetCoreAPI.Net net, UserStrategy strategy, ICrashInitListener iCrashInitCallBack) {
        if (context == null) {
            CrashCore.INSTANCE.callbackInMainThread(iCrashInitCallBack, 102, "Context is null");
        } else if (TextUtils.isEmpty(appID)) {
            CrashCore.INSTANCE.callbackInMainThread(iCrashInitCallBack, 102, "appId is null");
        } else if (TextUtils.isEmpty(appKey)) {
            CrashCore.INSTANCE.callbackInMainThread(iCrashInitCallBack, 102, "appKey is null");
        } else if (net == null) {
            CrashCore.INSTANCE.callbackInMainThread(iCrashInitCallBack, 102, "net is null");
        } else {
            // The appID and appKey arguments replace any id and key stored in the passed strategy;
            // the other strategy settings are carried over. The application context is used
            // because it outlives whatever Activity the caller passed in.
            UserStrategy userStrategy = strategy.newBuilder(appID, appKey).build();
            CrashCore.INSTANCE.init(context.getApplicationContext(), net, userStrategy, iCrashInitCallBack);
        }
    }

    public void testANRCrash() {
        TestAnrAPI.crash();
    }

    public void testJavaCrash() {
        TestJavaAPI.crash();
    }

    public void testJavaCrash(JavaCrashExample.JavaCrashType type) {
        TestJavaAPI.crash(type);
    }

    public void testNativeCrash() {
        TestNativeAPI.crash();
    }

    public void testNativeCrash(NativeCrashExample.NativeCrashType type) {
        TestNativeAPI.crash(type);
    }

    private void setDebug(boolean debug) {
        CrashLogger.setDebug(debug);
    }

    /**
     * Rejects, returning false without touching CrashCore, a key that is empty, null or longer
     * than 50 characters. A value longer than 200 characters is cut to 197 characters plus "...",
     * so it is exactly 200. For example, a 250-character value becomes 197 + 3 = 200 characters. A
     * null value is forwarded as is.
     */
    public boolean addExtraInfo(String key, String value) {
        if (!TextUtils.isEmpty(key) && key.length() <= 50) {
            if (value != null && value.length() > 200) {
                value = value.substring(0, 197) + "...";
            }

            return CrashCore.INSTANCE.addExtraInfo(key, value);
        } else {
            return false;
        }
    }

    /**
     * The four PSO methods are synchronized on the enum constant, so concurrent start, end, check
     * and reset calls run one at a time.
     */
    public synchronized void endPSOTracking() {
        CrashCore.INSTANCE.endPSOTracking();
    }

    public String getExtraInfo() {
        return CrashCore.INSTANCE.getExtraInfo();
    }

    public synchronized boolean hasPSOCrashed(Context context) {
        return CrashCore.INSTANCE.hasPSOCrashed(context);
    }

    public boolean isDebug() {
        return CrashLogger.isDebug();
    }

    public void pauseBlockCheck() {
        CrashCore.INSTANCE.pauseBlockCheck();
    }

    public void reportExtraFile(String filePath, boolean isSub) {
        CrashCore core = CrashCore.INSTANCE;
        // The error-state object is created only on the first call, from the first path. Later
        // calls replace only the path and the sub flag.
        if (core.extraFileState == null) {
            core.extraFileState = ExtraFileHelper.create(filePath, Constant.ExtraFileErrorState.kNormal);
        }

        core.extraFilePath = filePath;
        core.isSubExtraFile = isSub;
    }

    @Deprecated
    public void reportExtraInfo(String extraInfo) {
        // Unlike addExtraInfo, this keeps 2048 characters and then appends "...". A 3000-character
        // string therefore becomes 2051 characters.
        if (extraInfo != null && extraInfo.length() > 2048) {
            extraInfo = extraInfo.substring(0, 2048) + "...";
        }

        CrashCore.INSTANCE.reportExtraInfo(extraInfo);
    }

    public synchronized boolean resetPSOCrashFlag(Context context) {
        return CrashCore.INSTANCE.resetPSOCrashFlag(context);
    }

    public void resumeBlockCheck() {
        CrashCore.INSTANCE.resumeBlockCheck();
    }

    public void setHotfixVersion(String version) {
        CrashCore.INSTANCE.setHotfixVersion(version);
    }

    public void setRoleID(String roleID) {
        CrashCore.INSTANCE.setRoleID(roleID);
    }

    public void setTagVersion(String version) {
        CrashCore.INSTANCE.setTagVersion(version);
    }

    public void setUserID(String userID) {
        CrashCore.INSTANCE.setUserID(userID);
    }

    public synchronized void startPSOTracking() {
        CrashCore.INSTANCE.startPSOTracking();
    }

    public void unInstallCrashSDK() {
        CrashCore.INSTANCE.unInstallCrashSDK();
    }
}
