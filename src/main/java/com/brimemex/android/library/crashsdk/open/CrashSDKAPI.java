/*
 * Public entry point of the SDK as a single enum instance. The init overloads check their
 * arguments, rebuild a UserStrategy that carries the given app id and key, and pass the
 * application context, the Net object and that strategy to CrashCore. The test methods forward to
 * TestAnrAPI, TestJavaAPI and TestNativeAPI, and the report methods store extra data on CrashCore.
 */
package com.brimemex.android.library.crashsdk.open;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.javacrash.test.JavaCrashExample;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashExample;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

public enum CrashSDKAPI {
    INSTANCE;

    /**
     * Builds a strategy that holds only the id and key, so channel and sub-channel stay null, then
     * delegates to the five-argument overload.
     */
    public void initCrashSDK(Context context, String appID, String appKEY, NetCoreAPI.Net net) {
        UserStrategy.Builder builder = new UserStrategy.Builder();
        builder.appid(appID)
                .appkey(appKEY)
                .build();
        initCrashSDK(context, appID, appKEY, net, builder.build());
    }

    public void testANRCrash() {
        TestAnrAPI.crash();
    }

    public void testJavaCrash() {
        TestJavaAPI.crash();
    }

    public void testNativeCrash() {
        TestNativeAPI.crash();
    }

    /**
     * Throws IllegalArgumentException before CrashCore is touched when any required argument is
     * null or when the id or key is empty. userStrategy must be non-null. Its channel and
     * sub-channel are kept, while the id and key passed here replace the ones it held.
     */
    public void initCrashSDK(Context context, String appID, String appKEY, NetCoreAPI.Net net, UserStrategy userStrategy) {
        if(context == null || TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKEY) || net == null) {
            throw new IllegalArgumentException("Context or appId or appKey or net is null");
        }
        UserStrategy.Builder build = userStrategy.newBuilder(appID, appKEY);
        UserStrategy strategy =  build.build();
        // The application context is handed on rather than the caller's, so CrashCore's static
        // field does not keep an Activity alive.
        CrashCore.INSTANCE.init(context.getApplicationContext(), net, strategy);
    }

    public void testJavaCrash(JavaCrashExample.JavaCrashType type) {
        TestJavaAPI.crash(type);
    }

    public void testNativeCrash(NativeCrashExample.NativeCrashType type) {
        TestNativeAPI.crash(type);
    }

    private void setDebug(boolean debug) {
        Logger2.setDebug(debug);
    }

    public boolean isDebug() {
        return Logger2.isDebug();
    }

    /**
     * Only stores the path; nothing here reads or checks the file.
     */
    public void reportExtraFile(String extraFilePath) {
        CrashCore.INSTANCE.extraFilePath = extraFilePath;
    }

    public void reportExtraInfo(String extraInfo) {
        CrashCore.INSTANCE.reportExtraInfo(extraInfo);
    }


}
