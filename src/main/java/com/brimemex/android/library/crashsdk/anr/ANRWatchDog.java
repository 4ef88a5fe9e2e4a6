/*
 * Detects a blocked main thread by polling from a background thread. Each cycle posts a Runnable
 * that zeroes a shared elapsed counter on the main looper, sleeps one interval, and treats a
 * counter still above zero as a freeze. A freeze is reported once through the ANR listener unless
 * the debugger check or the timeout extender defers it, and the report flag stays set until the
 * main thread runs the reset again. elapsedTime and anrReported are volatile because both threads
 * touch them. Listeners and interval should be set before start, and an interrupt ends the thread.
 */
package com.brimemex.android.library.crashsdk.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.log.Logger2;

/**
 * A watchdog timer thread that detects when the UI thread has frozen.
 */
public final class ANRWatchDog extends Thread {
    private static Logger2 LOG = Logger2.getLogger("ANRWatchDog");


    /**
     * Bound to the main looper, so resetTickRunnable runs only when the main thread is free to
     * process messages.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds counted since the last reset; 0 means the main thread ran the most recent post.
     */
    private volatile long elapsedTime = 0;
    private volatile boolean anrReported = false;
    private int  timeoutInterval; /* 监听的时间间隔 默认 5s */
    private boolean ignoreDebugger = true; /* 是否忽略调试 */
    private String prefix = ""; /* 前缀用于搜索可能导致ANR的调用堆栈 */
    //是否同时检测线程 ，记录没有调用栈的线程。可能导致某些后台线程不出现在导致ANR的调用堆栈中。
    private boolean logThreadsWithoutStackTrace = false;


    private ANRListener anrListener = defaultAnrListener; /* ANR错误 */
    private TimeoutExtender timeoutExtender = defaultTimeoutExtender;
    private InterruptionListener interruptionListener = defaultInterruptionListener;
    private static ANRWatchDog instance;


    /*==============================
        事件监听 定义
     ==============================*/

    /**
     * 默认事件监听
     */
    private static final ANRListener defaultAnrListener = new ANRListener() {
        @Override
        public void onAnr(ANRError error) {
            // Rethrowing on the watchdog thread leaves run and ends the thread, so repeated
            // detection needs a listener that returns normally.
            throw error;
        }
    };

    /* 默认超时扩展事件 */
    private static final TimeoutExtender defaultTimeoutExtender = new TimeoutExtender() {
        @Override
        public long extendTimeout(long elapsed) {
            return 0;
        }
    };


    /* 默认中断事件监听 */
    private static final InterruptionListener defaultInterruptionListener = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException exception) {
            LOG.debug("ANRWatchdog：" + "Interrupted: " + exception.getMessage());
        }
    };


    /* 在主线程执行时重置计时 */
    private final Runnable resetTickRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing both fields lets the next cycle post again and allows a later freeze to be
            // reported.
            elapsedTime = 0;
            anrReported = false;
        }
    };


    /*==============================
        事件监听 结构
     ==============================*/

    /**
     * ANR事件监听
     */
    public interface ANRListener {
        /**
         * 当相应的主线程进入判定为ANR的次数时触发
         */
        void onAnr(ANRError error);
    }

    /**
     * 超时扩展事件
     */
    public interface TimeoutExtender {
        /**
         超时扩展事件

         调用此方法来确定是否应该触发ANR，或者是否应该再扩展0到n毫秒
         @param elapsedTimeMillis Milliseconds come from last timestamp handle response from main handler thread.
         @return Return 0 will looks like timeout, or looks like should extend more milliseconds if has return value.
         */
        long extendTimeout(long elapsedTimeMillis);
    }

    /**
     * 中断事件监听
     */
    public interface InterruptionListener {
        /**
         * 当ANR-WatchDog线程被终止时触发
         */
        void onInterrupted(InterruptedException exception);
    }



    /*==============================
        初始化 start
     ==============================*/

    private ANRWatchDog() {
        this(5000);
    }

    /**
     * 构建一个ANRWatchDog，按给定的间隔检查主线程，直到检测到ANR。
     */
    private ANRWatchDog(int timeout) {
        super("ANR-WatchDog");
        this.timeoutInterval = timeout;
    }

    /**
     * @param timeout Calculate timeout via milliseconds.
     * @return 返回 this
     */
    public ANRWatchDog setTimeoutInterval(int timeout) {
        this.timeoutInterval = timeout;
        return this;
    }

    /**
     * 超时扩展事件
     * @return 返回 this
     */
    public ANRWatchDog setTimeoutExtender(TimeoutExtender extender) {
        // Null restores the default, so run always has an extender to call.
        this.timeoutExtender = (extender == null) ? defaultTimeoutExtender : extender;
        return this;
    }

    /**
     * ANR事件监听
     * @return Return this;
     */
    public ANRWatchDog setANRListener(ANRListener listener) {
        this.anrListener = (listener == null) ? defaultAnrListener : listener;
        return this;
    }


    public ANRWatchDog setInterruptionListener(InterruptionListener listener) {
        this.interruptionListener = (listener == null) ? defaultInterruptionListener : listener;
        return this;
    }


    /**
     * @return 单例
     */
    public static synchronized ANRWatchDog getInstance() {
        // Lazily creates the single watchdog; synchronized so concurrent callers cannot create two
        // threads.
        if (instance == null) {
            instance = new ANRWatchDog();
        }
        return instance;
    }

    /**
     * 触发当主线程遇到ANR错误时。
     */
    @Override
    public void run() {
        // Read once when the thread starts; a later setTimeoutInterval only takes effect after the
        // next report resets interval.
        long interval = timeoutInterval;
        while (!isInterrupted()) {
            // Trace with 5000 ms: the first pass sees 0, adds 5000 and posts the reset. If the
            // main thread runs it during the sleep the counter is 0 again; otherwise it stays 5000
            // and is reported. While blocked no new post is queued, so the counter grows to 10000,
            // 15000 and so on.
            boolean needPost = elapsedTime == 0;
            elapsedTime += interval;// 累计等待时间

            if (needPost) {
                // 让主线程重置计时
                mainHandler.post(resetTickRunnable);
            }//if post

            //	睡眠ANR-WatchDog
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt during sleep ends the loop for good; the loop condition catches an
                // interrupt that arrives outside the sleep.
                interruptionListener.onInterrupted(e);
                return;
            }

            // 如果计数器不归零，那么我们就直接卡住主线程了
            if (elapsedTime != 0 && !anrReported) {

                // 检查调试器是否存在
                if (!ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    LOG.warn("ANRWatchdog：An ANR was detected but ignored because the debugger is connected"
                            + " (you can prevent this with setIgnoreDebugger(true))");
                    // Marking the freeze as reported suppresses further checks until the main
                    // thread resets, without calling the listener.
                    anrReported = true;
                    continue;//下一次循环
                }//if

                // 检查我们是否没有应该继续等待的特殊条件
                long newTimeout = timeoutExtender.extendTimeout(elapsedTime);
                // A positive value makes the next pass sleep that many milliseconds and add them
                // to elapsedTime before checking again; e.g. 2000 after 5000 leads to a check at
                // 7000.
                if (newTimeout > 0) {
                    interval = newTimeout;
                    continue;
                }
                ANRError error;
                // prefix starts as an empty string, so this branch is taken unless prefix has been
                // set to null.
                if (prefix != null) {
                    error = ANRError.New(elapsedTime, prefix, logThreadsWithoutStackTrace);
                } else {
                    error = ANRError.NewMainOnly(elapsedTime);
                }

                // 通知ANR监听
                anrListener.onAnr(error);
                // Restores the base interval after any extension and blocks repeat reports for
                // this freeze.
                interval = timeoutInterval;
                anrReported = true;
            }//if

        }//while end


    }//run end


}
