/*
 * Writes tagged Android log lines only while a static debug switch is on. The switch is off by
 * default and turns on when a flag file exists at the external storage root, or when
 * setDebugEnabled is called. Each public logging method checks the switch and passes its message
 * to logByLevel, which reads the call stack to prefix the caller's file, line and method.
 */
package app.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * OneSDK log utility
 */
public class SdkLogger {
    /**
     * Log tag
     */
    private static String logTag = "OneGlobalSDK";

    /**
     * Log switch
     */
    private static boolean debugEnabled = false;

    public static void checkDebugFile() {
        // Any exception while reaching external storage is swallowed and leaves the switch as it
        // was.
        try {
            // Once the switch is on, the file is not checked again, so deleting it later does not
            // stop logging; only setDebugEnabled(false) does.
            if (!debugEnabled) {
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/onesdk_develop.properties";
                File flagFile = new File(filePath);
                boolean exists = flagFile.exists();
                SdkLogger.setDebugEnabled(exists);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Print info log
     *
     * @param msg Log message
     */
    public static void logInfo(String msg) {
        if (debugEnabled) {
            logByLevel(1, msg);
        }
    }

    /**
     * Print debug log
     *
     * @param msg Log message
     */
    public static void logDebug(String msg) {
        if (debugEnabled) {
            logByLevel(2, msg);
        }
    }

    /**
     * Print error log
     *
     * @param msg Log message
     */
    public static void e(String msg) {
        if (debugEnabled) {
            logByLevel(4, msg);
        }
    }

    // Print log by specified level: 1 info, 2 debug, 3 verbose, 4 error
    private static void logByLevel(int level, String msg) {
        // Repeats the wrappers' check so a direct call stays silent while debugging is off.
        if (!debugEnabled) {
            return;
        }

        StringBuilder tag = new StringBuilder();

        try {
            // Index 4 is the code that called logInfo/logDebug
            StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
            // The fixed depth assumes exactly one wrapper method between the caller and
            // logByLevel; any other call path labels the line with the wrong frame, and a stack
            // that is too short throws into the swallowing catch.
            String method = ste.getMethodName();
            int line = ste.getLineNumber();
            // Capitalizes the first letter, so a caller method init shows as Init; an empty method
            // name would throw here and drop the line.
            method = method.substring(0, 1).toUpperCase() + method.substring(1);

            // Falls back to the class name when the frame has no source file name.
            String fileName = TextUtils.isEmpty(ste.getFileName())
                    ? ste.getClassName()
                    : ste.getFileName();

            tag.append("[(")
                    .append(fileName)
                    .append(':')
                    .append(line)
                    .append(")#")
                    .append(method).append(']');

            tag.append(msg);

            // Levels outside 1 to 4 match no case and print nothing.
            switch (level) {
                case 3:
                    Log.v(logTag, tag.toString());
                    break;
                case 2:
                    Log.d(logTag, tag.toString());
                    break;
                case 1:
                    Log.i(logTag, tag.toString());
                    break;
                case 4:
                    Log.e(logTag, tag.toString());
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Set debug switch state
     *
     * @param enabled Whether to enable debug log
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
