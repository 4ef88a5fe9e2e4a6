/*
 * Collects process and version facts that do not depend on the crash: process name, the SDK
 * version string, the app's versionName and versionCode, and the Android release. collect needs
 * CrashCore.sContext and fills the fields. toJson builds a new JSONObject on every call, keyed by
 * the names in RunningEnvironmentKeys, so code reading that JSON can use the same constants.
 */
package com.brimemex.android.library.crashsdk.environment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.brimemex.android.framework.utilssdk.device.DeviceUtils;
import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApplicationRunningEnvironment implements CrashEnvironment {

    private final Logger2 log = Logger2.getLogger("CrashSDK.ApplicationRunningEnvironment");

    // 当前进程名称
    private String processName;
    // SDK版本
    private String sdkVersion;
    //应用程序版本
    private String appVersion;
    // 设备系统版本
    private String deviceSystem;

    private static CrashEnvironment instance;

    public static synchronized CrashEnvironment getInstance() {
        if (instance == null) {
            instance = new ApplicationRunningEnvironment();
        }
        return instance;
    }

    private ApplicationRunningEnvironment() {

    }

    @Override
    public void collect() {
        Context context = CrashCore.sContext;
        if (context == null) {
            // Without a Context no package or process lookup can run, so collect fails fast.
            throw new IllegalArgumentException("Current context don't allow be null.");
        }

        // 当前进程应用名称
        this.processName = DeviceUtils.getProcessName(context);
        // SDK版本
        this.sdkVersion = "1.7.1-beta";
        // 应用版本
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 request only basic package info, which includes versionName and
            // versionCode.
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Formatted as name(code): e.g. versionName 2.3 with versionCode 41 gives 2.3(41). A
        // failed lookup leaves an empty string, not null.
        this.appVersion = packageInfo != null ? packageInfo.versionName + "(" + packageInfo.versionCode + ")" : "";
        // 设备系统版本
        this.deviceSystem = Build.VERSION.RELEASE;
        log.debug("/init: " + toString());
    }

    @Override
    public boolean isCollected() {
        // Both fields are non-null after any completed collect because appVersion falls back to an
        // empty string, so this tells whether collect has run.
        return appVersion != null && sdkVersion != null;
    }

    @Override
    public JSONObject toJson() {
        // Unlike the crash environment, a fresh object is built on each call, so it always
        // reflects the current fields.
        JSONObject jsonObject = new JSONObject();
        try {
            // 当前进程应用名称
            jsonObject.put(RunningEnvironmentKeys.processNameKey, processName);
            // SDK版本
            jsonObject.put(RunningEnvironmentKeys.sdkVersionKey, sdkVersion);
            // 应用版本
            jsonObject.put(RunningEnvironmentKeys.appVersionKey, appVersion);
            // 设备系统版本
            jsonObject.put(RunningEnvironmentKeys.deviceSystemKey, deviceSystem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("/toJSON: " + jsonObject.toString());
        return jsonObject;
    }

    @NonNull
    @Override
    public String toString() {
        return "\n{" + "processName = " + processName +
                "\nsdkVersion = " + sdkVersion +
                "\nappVersion = " + appVersion +
                "\ndeviceSystem = " + deviceSystem +
                '}';
    }

    /**
     * 运行环境Key
     */
    public static final class RunningEnvironmentKeys {
        // 当前进程应用名称
        public static String processNameKey = "processName";
        // SDK版本
        public static String sdkVersionKey = "sdkVersion";
        // 应用版本
        public static String appVersionKey = "appVersion";
        // 设备系统版本
        public static String deviceSystemKey = "deviceSystem";
    }

}
