/*
 * Sends each message both to Crashlytics as a breadcrumb and to a shared ILog logger under one
 * static tag. It also controls the logger's on/off switch, which is the OR of a client flag and a
 * server flag and is recomputed whenever either flag changes. A develop-mode marker file on
 * external storage turns the switch on in setTag and makes setClientLogEnabled ignore its
 * argument. The log methods call Crashlytics before the logger and do not read the switch
 * themselves.
 */
package com.wellevia.global.base.utils;

import android.os.Environment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellevia.log.ILog;
import com.wellevia.log.LogFactory;

import java.io.File;

public class LogUtil {
    private static final ILog logger = LogFactory.createLog();

    private static boolean clientLogEnabled = false;
    private static boolean serverLogEnabled = false;
    /**
     * Tag passed with every logger call; it stays null until setTag runs.
     */
    private static String tag;

    public static void flushLog() {
        logger.flushLog(null);
    }

    public static void setTag(String tag) {
        LogUtil.tag = tag;
        // Develop mode turns the switch on directly, bypassing the client and server flags.
        if (isDevelopMode()) {
            logger.setLogSwitch(true);
            logDebug("LogUtil developMode = true");
        }
    }

    public static void setClientLogEnabled(boolean isClientLogEnabled) {
        // Returns before storing the flag or recomputing the switch, but a later
        // setServerLogEnabled still recomputes the switch from both stored flags and can turn it
        // off.
        if (isDevelopMode()) {
            logDebug("LogUtil setLogStatusClient = " + isClientLogEnabled + " but develop mode is true. set disable");
            return;
        }

        clientLogEnabled = isClientLogEnabled;
        logDebug("LogUtil setLogStatusClient = " + isClientLogEnabled);

        updateLogSwitch();
    }

    public static void setServerLogEnabled(boolean isServerLogEnabled) {
        serverLogEnabled = isServerLogEnabled;
        logDebug("LogUtil setLogStatusServer = " + isServerLogEnabled);

        updateLogSwitch();
    }

    private static void updateLogSwitch() {
        // Either source is enough: client false and server true gives true.
        boolean result = clientLogEnabled || serverLogEnabled;
        logger.setLogSwitch(result);
    }

    public static boolean isLogEnabled() {
        return logger.getLogSwitch();
    }

    // Develop mode is on when the marker file exists on external storage.
    private synchronized static boolean isDevelopMode() {
        try {
            // The marker file is only looked for when external storage is mounted; any exception
            // while checking counts as not develop mode.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "global_sdk_develop.properties";
                File file = new File(path);
                return file.exists();
            }
        } catch (Exception e) {
            // no-op
        }
        return false;
    }


    public static void logForObject(Object obj, String message) {
        // obj must be non-null, because its simple class name is used as the message prefix.
        logDebug("--" + obj.getClass().getSimpleName() + "-->" + message);
    }

    public static void logDebugSanitized(String message) {
        // The message is passed through JsonUtils.sanitize before it reaches either sink.
        message = JsonUtils.sanitize(message);
        FirebaseCrashlytics.getInstance().log(message);
        logger.d(tag, message);
    }

    public static void logDebug(String message) {
        FirebaseCrashlytics.getInstance().log(message);
        logger.d(tag, message);
    }

    public static void logVerbose(String message) {
        FirebaseCrashlytics.getInstance().log(message);
        logger.v(tag, message);
    }

    public static void logWarning(String message) {
        FirebaseCrashlytics.getInstance().log(message);
        logger.w(tag, message);
    }

    public static void logError(String message) {
        FirebaseCrashlytics.getInstance().log(message);
        logger.e(tag, message);
    }

    public static void logErrorWithThrowable(String message, Throwable throwable) {
        // Crashlytics receives only the message text; the throwable goes to the logger alone.
        FirebaseCrashlytics.getInstance().log(message);
        logger.e(tag, message, throwable);
    }
}
