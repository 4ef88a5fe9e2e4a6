/*
 * Provides three ways to block the main thread: a 30-second sleep, an endless loop, or a wait on a
 * lock that a background thread holds forever. Each way is an AnrTestListener whose trigger posts
 * the blocking work to the current thread's Handler with a 5-second delay. crash() runs the
 * listener held in DEFAULT. The static block sets DEFAULT to the dead-lock variant, and
 * setListener can replace it. crash() acts only when it is called on the main thread.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.log.Logger2;

public final class TestAnrAPI {

    private static Logger2 LOG = Logger2.getLogger("TestAPI");

    /**
     * The lock shared by LockerThread, which never releases it, and the dead-lock runnable, which
     * waits for it on the main thread.
     */
    private static final Object sMutex = new Object();

    public static AnrTestListener sAnrTestSleepListener = new AnrTestListener() {
        @Override
        public void trigger() {
            LOG.debug("sAnrTestSleepListener");
            // new Handler() binds to the calling thread's Looper, which crash() has checked is the
            // main one, so the runnable runs on the main thread after 5000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, 5 * 1000);
        }
    };

    public static AnrTestListener sAnrTestInfiniteLoopListener = new AnrTestListener() {
        @Override
        public void trigger() {
            LOG.debug("sAnrTestInfiniteLoopListener");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    while (true);
                }
            }, 5 * 1000);
        }
    };

    public static AnrTestListener sAnrTestDeadLockListener = new AnrTestListener() {
        @Override
        public void trigger() {
            LOG.debug("sAnrTestDeadLockListener");
            // The locker thread is started before the delay, so it normally holds sMutex by the
            // time the posted runnable runs. The error below is logged only if the main thread
            // still gets the lock.
            final LockerThread locker = new LockerThread();
            locker.start();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOG.debug("Wait...");
                    synchronized (sMutex) {
                        LOG.error("ANR-Failed:There should be a dead lock before this message");
                    }
                }
            }, 5 * 1000);
        }
    };

    public static void crash() {
        LOG.debug("TestAnrAPI.crash()");
        // Off the main thread nothing is posted; only an error is logged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LOG.debug("UI Thread");
            DEFAULT.trigger();
        } else {
            LOG.error("No UI Thread");
        }
    }

    /**
     * Java runs this null initializer in text order, before the static block below sets the
     * dead-lock listener. If the block were moved above this line, the null would overwrite the
     * listener.
     */
    private static AnrTestListener DEFAULT = null;
    public static void setListener(AnrTestListener listener) {
        DEFAULT = listener;
    }

    static {
        setListener(sAnrTestDeadLockListener);
    }

    private interface AnrTestListener {
        void trigger();
    }
    /**
     * 为了做Dead Lock， 创建的一个线程
     */
    public static class LockerThread extends Thread {
        LockerThread() {
            super();
            this.setName("APP: Locker");
        }
        /**
         * Holds sMutex forever and sleeps in 10-second steps. An interrupt only prints the stack
         * trace and the loop goes on, so the lock is never released.
         */
        public void run() {
            synchronized (sMutex) {
                while (true) {
                    try {
                        LOG.debug("LockerThread-Wait...");
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
