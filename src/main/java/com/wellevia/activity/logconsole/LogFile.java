/*
 * Appends timestamped log entries to a single text file, one line per call, through a lazily
 * created singleton. The file is opened and closed on every write. The first exception or
 * out-of-memory error turns writing off for the rest of the process.
 */
package com.wellevia.activity.logconsole;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.logconsole.log.LogUtils;
import com.wellevia.activity.logconsole.model.JsonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log信息写入到文本日志
 */
public class LogFile {
    /**
     * Once set, this flag is never cleared, so later calls only print a logcat message and return.
     */
    private boolean disabled;
    /**
     * Created on the first write and reused afterwards, so its directory is fixed at that moment.
     */
    private File logFile;

    private static class LogFileHolder {
        private static final LogFile instance = new LogFile();
    }

    private LogFile() {
    }

    public static LogFile getInstance() {
        return LogFileHolder.instance;
    }

    /**
     * 获取时间
     *
     * @param mill 毫秒
     */
    private static String formatTimestamp(final long mill) {

        // Millisecond precision in the default locale; a new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(mill));

    }

    /**
     * 获取路径
     *
     */
    private static String getLogDirectory(final Context context) {
        // Picks the external cache directory when storage is mounted or not removable and that
        // directory exists with a non-empty path. Otherwise it uses the internal cache directory.
        return ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment
                .isExternalStorageRemovable()) && context.getExternalCacheDir() != null
                && !TextUtils.isEmpty(context.getExternalCacheDir().getPath())) ? context.getExternalCacheDir()
                .getPath() : context.getCacheDir().getPath();
    }

    /**
     * 输出到日志文件中
     *
     * @param context 上下文
     * @param wrapper 内容
     */
    public void printLogFile(Context context, final JsonUtils wrapper) {

        if (disabled) {
            Log.d("LogFileUtil", "printLogFile error return.");
            return;
        }
        try {

            if (logFile == null) {
                logFile = new File(getLogDirectory(context), "WpLogConsole" + "_wellevia" + ".txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            }
            if (logFile != null && logFile.exists()) {
                // Appending is on only while the file is under 4 * 1024 * 1024 = 4,194,304 bytes.
                // At or above that size FileWriter truncates the file, so the log restarts with
                // this entry.
                final BufferedWriter fileWriter = new BufferedWriter(new FileWriter(logFile, logFile.exists()
                        && logFile.length() < 4 * 1024 * 1024));
                try {
                    fileWriter.write(formatTimestamp(System.currentTimeMillis()) + " : " + wrapper.toString());
                    fileWriter.newLine();
                } finally {
                    // Closes the writer even when the write fails, so the file handle is released
                    // before the catch disables logging.
                    fileWriter.close();
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            LogUtils.error(e.getMessage());
            disabled = true;
        }
    }
}
