package com.tencent.vasd.utils;

import com.google.gson.Gson;
import com.tencent.vasd.Startup;
import com.tencent.vasd.config.ScenesConfig;
import com.tencent.vasd.entities.LogEntity;

/**
 * Builds remote log entries as JSON. Each public method fixes the level string ("debug", "error",
 * "info", "verbose", "warning") and passes everything else through unchanged.
 */
public class LogHandler {

    private static final String TAG = "FastWebView";

    /**
     * Returns "" when msg is null or empty, config is null, no device ID is available, or Gson
     * fails. config is only checked for null and never read. The file name, line number and method
     * name come from stackElement, and the line number is stored as a string.
     */
    private static String buildLogJson(String msg, String level, int logType, ScenesConfig config, StackTraceElement stackElement) {

        if (msg == null || "".equals(msg)) {
            return "";

        }
        if (config == null) {
            return "";

        }
        // An entry without a device ID is never built.
        String deviceID = Startup.getDeviceID();
        if (deviceID == null) {
            return "";

        }
        LogEntity logEntity = new LogEntity(System.currentTimeMillis(), level, stackElement.getFileName(), "" + stackElement.getLineNumber(), stackElement.getMethodName(), logType, msg,"", Startup.getUserID(), Startup.getDeviceID(), "Android", "");

        // Starts empty so that a serialization failure returns "", the same as the early exits.
        String logJson = "";

        try {
            logJson = new Gson().toJson(logEntity);

        } catch (Exception exception) {
            System.out.println("LogHandler error:" + exception.getMessage());

        }
        return logJson;


    }


    /**
     * Builds a debug log entry as JSON.
     *
     * @param msg    the message that must not be empty
     * @param logType the log type
     * @param config the config that must not be null
     * @return the JSON, or an empty string
     */
    public static String remoteDebugLog(String msg, int logType, ScenesConfig config, StackTraceElement stackElement) {

        return buildLogJson(msg, "debug", logType, config, stackElement);


    }

    /**
     * Builds an error log entry as JSON.
     *
     * @param msg    the message that must not be empty
     * @param config the config that must not be null
     * @param logType the log type
     * @return the JSON, or an empty string
     */
    public static String remoteErrorLog(String msg, int logType, ScenesConfig config, StackTraceElement stackElement) {

        return buildLogJson(msg, "error", logType, config, stackElement);


    }

    /**
     * Builds an info log entry as JSON.
     *
     * @param msg    the message that must not be empty
     * @param config the config that must not be null
     * @param logType the log type
     * @return the JSON, or an empty string
     */
    public static String remoteInfoLog(String msg, int logType, ScenesConfig config, StackTraceElement stackElement) {

        return buildLogJson(msg, "info", logType, config, stackElement);


    }

    /**
     * Builds a verbose log entry as JSON.
     *
     * @param msg    the message that must not be empty
     * @param config the config that must not be null
     * @param logType the log type
     * @return the JSON, or an empty string
     */
    public static String remoteVerboseLog(String msg, int logType, ScenesConfig config, StackTraceElement stackElement) {

        return buildLogJson(msg, "verbose", logType, config, stackElement);


    }

    /**
     * Builds a warning log entry as JSON.
     *
     * @param msg    the message that must not be empty
     * @param config the config that must not be null
     * @param logType the log type
     * @return the JSON, or an empty string
     */
    public static String remoteWarningLog(String msg, int logType, ScenesConfig config, StackTraceElement stackElement) {

        return buildLogJson(msg, "warning", logType, config, stackElement);
    }

    /**
     * Whether to open the debug local log
     * The default value is true
     * 是否开启debug本地日志
     * 默认值为true
     */
    public static boolean DEBUG = true;
    /**
     * Whether to open remote debug-logs.
     * The default value is is true
     * 是否开启远程debug-log
     * 默认值为true
     */
    public static boolean REMOTE = true;
}
