/*
 * Provides the shared worker pools used for network calls, image downloads and serial work, plus a
 * helper that runs code on the Android main thread. Each pool has a fixed number of threads and a
 * queue with capacity Integer.MAX_VALUE, so tasks wait in the queue rather than being rejected.
 * Idle threads, including core ones, exit after 60 seconds.
 */
package com.wellevia.pinchface.frame;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * The maximum pool size equals the core size, and a ThreadPoolExecutor only grows past the
     * core size when the queue is full. With this capacity, at most five calls run at once and the
     * rest wait in order.
     */
    public static final ThreadPoolExecutor netExecutor = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
            new NamedThreadFactory("Net-", 8));

    public static final ThreadPoolExecutor imageExecutor = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
            new NamedThreadFactory("Image-", 8));

    /**
     * With one thread, tasks submitted here run one at a time in submission order.
     */
    public static final ThreadPoolExecutor singleExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
            new NamedThreadFactory("Single-", 8));

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Allow timeouts
        netExecutor.allowCoreThreadTimeOut(true);
        imageExecutor.allowCoreThreadTimeOut(true);
        singleExecutor.allowCoreThreadTimeOut(true);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Already on the main thread, the runnable runs at once and synchronously. From any other
        // thread it is posted and runs later.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    final static class NamedThreadFactory implements ThreadFactory {

        private final String prefix;

        private final int priority;

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        NamedThreadFactory(String namePrefix, int priority) {
            prefix = namePrefix;
            this.priority = priority;
        }

        public final Thread newThread(Runnable r) {
            // Names come out as, for example, "PinchFace-Net-1" then "PinchFace-Net-2". The
            // counter is atomic because a pool can create threads concurrently.
            Thread thread = new Thread(r, "PinchFace-" + prefix + threadCounter.getAndIncrement());
            thread.setDaemon(false);
            // 8 is above Thread.NORM_PRIORITY (5) and below MAX_PRIORITY (10).
            thread.setPriority(priority);
            return thread;
        }
    }

}
