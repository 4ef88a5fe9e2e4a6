/*
 * Runs background tasks on a shared pool that starts new threads, up to 20, instead of queuing,
 * because a SynchronousQueue hands each task straight to a thread. When all 20 threads are busy,
 * the rejection handler passes the task to a backup pool of 5 threads whose queue holds up to 1024
 * tasks; the backup pool is created on the first rejection. If the backup pool rejects a task too,
 * that task is only logged and is not run.
 */
package com.wellevia.global.base.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class ThreadPoolUtil {

    /**
     * Core size 1 keeps one thread once it has started; threads above the core size exit after 30
     * seconds idle.
     */
    private final static Executor executor = new ThreadPoolExecutor(1, 20,
        30, TimeUnit.SECONDS,
        new SynchronousQueue<Runnable>(), new GlobalThreadFactory(),
        new BackupRejectionHandler());

    /**
     * volatile, so the double-checked creation below makes a fully built pool visible to other
     * threads.
     */
    private volatile static ThreadPoolExecutor backupExecutor;

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static Executor getExecutor() {
        return executor;
    }

    private static class GlobalThreadFactory implements ThreadFactory {

        /**
         * Numbers threads from 1, giving GlobalThread_1, GlobalThread_2 and so on.
         */
        private AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NotNull Runnable r) {
            return new Thread(r, "GlobalThread_" + threadCount.getAndIncrement());
        }
    }

    // Tasks rejected by the main pool go to a lazily created backup pool.
    private static class BackupRejectionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (backupExecutor == null) {
                synchronized (BackupRejectionHandler.class) {
                    if (backupExecutor == null) {
                        // Core and maximum sizes are both 5, and allowCoreThreadTimeOut lets all
                        // five threads exit after 10 seconds idle.
                        backupExecutor = new ThreadPoolExecutor(5, 5, 10,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1024),
                            new BackupThreadFactory(), new LogRejectionHandler());
                        backupExecutor.allowCoreThreadTimeOut(true);
                    }
                }
            }

            backupExecutor.execute(r);
        }
    }

    private static class BackupThreadFactory implements ThreadFactory {

        private AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NotNull Runnable r) {
            return new Thread(r, "GlobalBackupThread_" + threadCount.getAndIncrement());
        }
    }

    private static class LogRejectionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            LogUtil.logError("ThreadPoolUtil--Task " + r.toString() + " rejected from " + executor.toString());
        }
    }
}
