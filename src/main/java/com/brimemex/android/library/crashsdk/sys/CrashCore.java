/*
 * Central state of the SDK as an enum singleton. init runs at most once per process: it stores the
 * strategy and context in static fields, records the start time, collects environment data, sets
 * up networking with the given Net and asks the server for the app's switch. Only a response with
 * code 0, status true and flag 2 set in its msw value creates the Java, native and ANR handlers
 * through ProxyCrashHandlerFactory. Flag 1 decides debug logging. Extra info and an extra file
 * path are held here for other code to read.
 */
package com.brimemex.android.library.crashsdk.sys;

import android.content.Context;

import com.brimemex.android.library.crashsdk.environment.ApplicationRunningEnvironment;
import com.brimemex.android.library.crashsdk.anr.ANRCrashHandler;
import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.utils.StartTimeUtils;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashReporter;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashHandler;
import com.brimemex.android.library.crashsdk.net.FlagChecker;
import com.brimemex.android.library.crashsdk.net.JsonResultCallback;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.open.UserStrategy;

public enum CrashCore {
    INSTANCE;

    private static final Logger2 logger = Logger2.getLogger("CrashSDK.CrashCore");

    /**
     * Static and checked inside the synchronized init, so any call after the first returns at
     * once, even if the server request later fails.
     */
    private static volatile boolean initialized = false;

    public String extraFilePath;

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public long extraFileMaxSize = 2 * 1024 * 1024;  // 2M

    private volatile String sExtraInfo;

    public static Context sContext;

    public static UserStrategy sUserStrategy;

    public String getExtraInfo() {
        return sExtraInfo;
    }

    public synchronized void init(Context context, NetCoreAPI.Net net, UserStrategy userStrategy) {
        // The flag is set before any work, so if a later step throws, the next call does not retry
        // init.
        if(initialized) {
            return;
        }
        initialized = true;
        logger.debug("METHOD.init");
        sUserStrategy = userStrategy;

        sContext = context;

        StartTimeUtils.recordStartTime(context, System.currentTimeMillis());
        ApplicationRunningEnvironment.getInstance().collect();

        NetCoreAPI.INSTANCE.initNet(net);

        NetCoreAPI.INSTANCE.initApp(sContext, new JsonResultCallback() {
            @Override
            public void onSuccess(ResponseJSON json) {
                logger.debug("init.onSuccess：" + json);
                boolean err = false;
                // A null response or a non-zero code counts as failure. A valid response with null
                // data or a false status only logs that the switch is off.
                if (json != null && json.getCode() == 0) {
                    if (json.getData() != null && json.getData().getStatus()) {
                        logger.debug("CrashSDK switch turn on, wsm = " + json.getData().getMsw());
                        // Debug logging follows flag 1 on each enabled response and overrides
                        // whatever was set before.
                        FlagChecker flagChecker = new FlagChecker(json.getData().getMsw());
                        // 开启Debug日志
                        Logger2.setDebug(flagChecker.hasFlag(1));
                        // 开启所有的Crash的捕捉
                        if(flagChecker.hasFlag(2)) {
                            CrashHandlerFactory factory = new ProxyCrashHandlerFactory();

                            CrashHandler javaCrashReporter= factory.createHandler(JavaCrashReporter.class);
                            javaCrashReporter.init();

                            CrashHandler nativeCrashReporter = factory.createHandler(NativeCrashHandler.class);
                            nativeCrashReporter.init();

                            CrashHandler anrCrashHandler = factory.createHandler(ANRCrashHandler.class);
                            anrCrashHandler.init();
                        }
                    } else {
                        logger.error("CrashSDK switch turn off.");
                    }
                } else {
                    err = true;
                }

                if (err) {
                    logger.error("CrashSDK init.Failure");
                }
            }

            @Override
            public void onFailure(String message) {
                logger.debug("init.onFailure：" + message);
                logger.error("CrashSDK init.Failure");
            }
        });
    }

    /**
     * Replaces any earlier value; the field is volatile, so another thread calling getExtraInfo
     * sees the latest string.
     */
    public void reportExtraInfo(String extraInfo) {
        logger.debug("METHOD.reportExtraInfo");
        sExtraInfo = extraInfo;
    }

}
