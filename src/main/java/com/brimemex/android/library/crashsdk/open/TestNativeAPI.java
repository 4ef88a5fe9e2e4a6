/*
 * Uses the same scheduling as TestJavaAPI, but for native faults. After a 5-second delay on the
 * main thread it calls NativeCrashHandler.crash(), or NativeCrashExample with a chosen type. Off
 * the main thread it only logs an error.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashExample;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashHandler;

public final class TestNativeAPI {

    private static Logger2 LOG = Logger2.getLogger("TestAPI");

    private interface NativeTestListener {

    }

    public static void crash() {
        // Unlike TestJavaAPI, the debug line is logged before the thread check, so it appears even
        // when the call is rejected.
        LOG.debug("TestNativeAPI.crash()");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCrashHandler.crash();
                }
            }, 5 * 1000);
        } else {
            LOG.error("No UI Thread");
        }
    }

    public static void crash(NativeCrashExample.NativeCrashType type) {
        LOG.debug("TestNativeAPI.crash()");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The Handler has to be created on the main thread for the delayed call to run there;
            // the looper check above ensures that.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCrashExample.INSTANCE.crash(type);
                }
            }, 5 * 1000);
        } else {
            LOG.error("No UI Thread");
        }
    }

    private static NativeTestListener DEFAULT = null;

}
