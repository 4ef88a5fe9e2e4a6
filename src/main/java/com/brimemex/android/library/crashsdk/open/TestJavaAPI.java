/*
 * Schedules a Java exception on the main thread five seconds after the call. The exception is
 * either a fixed NullPointerException or whatever JavaCrashExample produces for a given type. Both
 * methods only log an error when they are not called on the main thread.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.javacrash.test.JavaCrashExample;

public final class TestJavaAPI {

    private static Logger2 LOG = Logger2.getLogger("TestAPI");

    private interface JavaTestListener {

    }

    public static void crash() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LOG.debug("TestJavaAPI.crash()");
            Handler handler = new Handler();
            // The throw happens inside the Handler callback on the main Looper. It therefore
            // reaches that thread's uncaught-exception handling rather than the caller, which has
            // already returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    throw new NullPointerException("Java Thread NPE Exception");
                }
            }, 5 * 1000);
        } else {
            LOG.error("No UI Thread");
        }
    }

    public static void crash(JavaCrashExample.JavaCrashType type) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LOG.debug("TestJavaAPI.crash()");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // type is captured from the enclosing parameter, which Java requires to be
                    // effectively final.
                    JavaCrashExample.INSTANCE.crash(type);
                }
            }, 5 * 1000);
        } else {
            LOG.error("No UI Thread");
        }
    }

    private static JavaTestListener DEFAULT = null;

}
