/*
 * Static ActivityManager and main-looper queries used by the SIGQUIT handler. getAnrErrorInfo
 * polls the system's process error list for a not-responding entry owned by this process.
 * isProcessCrashing and isProcessRunning look for this process's pid in the error list and in the
 * running-process list. isHandlerBlocked reflects into the main MessageQueue to measure how long
 * its head message has been waiting.
 */
package com.wellevia.android.library.crashsdk.sigquit;

import android.app.ActivityManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;

import com.wellevia.android.library.crashsdk.log.CrashLogger;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class SigQuitHelper {
    public static final CrashLogger logger = CrashLogger.create("CrashSDK.SigQuitCrashHandler");

    /**
     * Makes one immediate pass first (timeout 0). If that finds nothing, it polls with a 20000 ms
     * timeout, which is 40 passes of 500 ms. Any Throwable, including a failing system call, gives
     * null.
     */
    public static ActivityManager.ProcessErrorStateInfo getAnrErrorInfo(ActivityManager activityManager) {
        ActivityManager.ProcessErrorStateInfo result;
        try {
            ActivityManager.ProcessErrorStateInfo info = waitForErrorStateInfo(activityManager, 0L);
            if (info == null) {
                info = waitForErrorStateInfo(activityManager, 20000L);
            }

            result = info;
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * A negative timeout counts as 0. maxAttempts is timeout divided by 500: 0 gives one pass,
     * 20000 gives 40 passes. Each pass sleeps 500 ms after a miss, including the last one, so even
     * a zero timeout costs half a second.
     */
    public static ActivityManager.ProcessErrorStateInfo waitForErrorStateInfo(ActivityManager activityManager, long timeout) {
        if (activityManager == null) {
            return null;
        } else {
            long attempt = 1L;
            long maxAttempts = (timeout < 0L ? 0L : timeout) / 500L;

            do {
                List<ActivityManager.ProcessErrorStateInfo> errorStates = activityManager.getProcessesInErrorState();
                ActivityManager.ProcessErrorStateInfo info;
                if (errorStates != null && errorStates.size() > 0) {
                    Iterator<ActivityManager.ProcessErrorStateInfo> iterator = errorStates.iterator();

                    while (iterator.hasNext()) {
                        info = iterator.next();
                        logger.log("processErrorStateInfo.processName:" + info.processName);
                        logger.log("processErrorStateInfo.condition:" + info.condition);
                        // condition 2: this process is not responding
                        if (info.pid == Process.myPid() && info.condition == 2) {
                            return info;
                        }
                    }
                } else {
                    logger.log("get getProcessesInErrorState failed times:" + attempt);
                }

                // Reset so that returning after the final pass yields null rather than the last
                // non-matching entry.
                info = null;

                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ++attempt;
                if (attempt > maxAttempts) {
                    return info;
                }
            } while (true);
        }
    }

    /**
     * Reads the private mMessages field, the head of the main MessageQueue, and compares its
     * scheduled uptime with now. For example, when 1000, now 7000 and timeout 5000 give waited
     * 6000, which is over 5000, so the result is true. An empty queue, a when of 0, or a
     * reflection failure returns false.
     */
    public static boolean isHandlerBlocked(long timeout) {
        boolean blocked = false;

        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field messagesField = queue.getClass().getDeclaredField("mMessages");
            messagesField.setAccessible(true);
            Message message = (Message) messagesField.get(queue);
            if (message != null) {
                long when = message.getWhen();
                if (when == 0L) {
                    logger.log("isHandlerBlock when is 0");
                    return false;
                }

                long waited = SystemClock.uptimeMillis() - when;
                logger.log("isHandlerBlock upTimeMillis:" + waited);
                return waited > timeout;
            }

            logger.log("isHandlerBlock message is null");
        } catch (Exception e) {
            logger.log("isHandlerBlock exception:" + e.getMessage());
            e.printStackTrace();
        }

        return blocked;
    }

    /**
     * A null ActivityManager counts as crashing, which makes shouldHandleAnr reject the ANR.
     * Otherwise the result is true only for an entry with this pid and condition 1.
     */
    public static boolean isProcessCrashing(ActivityManager activityManager) {
        if (activityManager == null) {
            return true;
        } else {
            List<ActivityManager.ProcessErrorStateInfo> errorStates = activityManager.getProcessesInErrorState();
            if (errorStates != null && errorStates.size() > 0) {
                Iterator<ActivityManager.ProcessErrorStateInfo> iterator = errorStates.iterator();

                ActivityManager.ProcessErrorStateInfo info;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    info = iterator.next();
                    logger.log("processErrorStateInfo.processName:" + info.processName);
                    logger.log("processErrorStateInfo.condition:" + info.condition);
                    // condition 1: this process has crashed
                } while (info.pid != Process.myPid() || info.condition != 1);

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A null ActivityManager counts as running, while a null process list counts as not running.
     * Otherwise the result is true as soon as an entry's pid matches this process.
     */
    public static boolean isProcessRunning(ActivityManager activityManager) {
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            if (runningProcesses != null) {
                int myPid = Process.myPid();
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningProcesses.iterator();

                ActivityManager.RunningAppProcessInfo processInfo;
                do {
                    if (!iterator.hasNext()) {
                        logger.log("isRunningProcess process is not running");
                        return false;
                    }

                    processInfo = iterator.next();
                } while (processInfo.pid != myPid);

                logger.log("isRunningProcess process is running");
                return true;
            } else {
                logger.log("isRunningProcess runningAppProcesses == null");
                return false;
            }
        } else {
            logger.log("isRunningProcess activityManager == null");
            return true;
        }
    }

}
